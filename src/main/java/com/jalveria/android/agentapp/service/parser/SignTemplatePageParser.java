/*
 * Maps the "result" object onto a SignTemplateList with a Gson built without custom adapters, so
 * SignFrameSerializer and SignFrameDeserializer are not applied here.
 */
package com.jalveria.android.agentapp.service.parser;

import com.google.gson.GsonBuilder;
import com.jalveria.android.agentapp.view.sign.SignTemplateList;

import org.json.JSONObject;

public class SignTemplatePageParser extends BaseParser<SignTemplateList, JSONObject> {

    public SignTemplatePageParser(String responseString) {
        super(responseString);
    }

    @Override
    protected JSONObject getResponseResult(JSONObject rootJson) {
        return getJSONObject(rootJson, "result");
    }

    @Override
    public SignTemplateList parseItem() {
        GsonBuilder builder = new GsonBuilder();
        // The JSONObject goes through toString because Gson reads JSON text, not org.json objects.
        return builder.create().fromJson(result.toString(), SignTemplateList.class);
    }
}
