/*
 * Parses the "result" object into a SignTemplateData with a Gson that has SignFrameSerializer and
 * SignFrameDeserializer registered for SignFrameItem. If Gson rejects the JSON, org.json builds a
 * reduced SignTemplateData that carries only workOnMobile and sign_preview_thumbnail.
 */
package com.jalveria.android.agentapp.service.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.jalveria.android.agentapp.view.sign.SignFrameItem;
import com.jalveria.android.agentapp.view.sign.SignTemplateData;

import org.json.JSONException;
import org.json.JSONObject;

public class SignTemplateDataParser extends BaseParser<SignTemplateData, JSONObject> {

    public SignTemplateDataParser(String responseString) {
        super(responseString);
    }

    @Override
    protected JSONObject getResponseResult(JSONObject rootJson) {
        return getJSONObject(rootJson, "result");
    }

    @Override
    public SignTemplateData parseItem() {
        GsonBuilder builder = new GsonBuilder();
        // Both adapters are registered on the same builder, so each SignFrameItem inside the data
        // goes through SignFrameDeserializer on read.
        builder.registerTypeAdapter(SignFrameItem.class, new SignFrameSerializer());
        builder.registerTypeAdapter(SignFrameItem.class, new SignFrameDeserializer());

        SignTemplateData templateData = null;

        try {
            Gson gson = builder.create();
            templateData = gson.fromJson(result.toString(), SignTemplateData.class);

        } catch (JsonSyntaxException e) {
            try {
                JSONObject resultObject = new JSONObject(result.toString());
                // templateData is assigned before the two reads, so if either key is missing an
                // empty SignTemplateData is returned, not null.
                templateData = new SignTemplateData();
                templateData.setWorkOnMobile(resultObject.getBoolean("workOnMobile"));
                templateData.setPreviewThumbnail(resultObject.getString("sign_preview_thumbnail"));
            } catch (JSONException innerE) {
                innerE.printStackTrace();
            }
            e.printStackTrace();
        }

        return templateData;
    }
}
