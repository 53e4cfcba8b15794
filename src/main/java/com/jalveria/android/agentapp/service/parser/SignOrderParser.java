/*
 * Maps the response's "result" object onto a SignOrderInfo with Gson.
 */
package com.jalveria.android.agentapp.service.parser;

import com.google.gson.Gson;
import com.jalveria.android.agentapp.entity.SignOrderInfo;

import org.json.JSONObject;

public class SignOrderParser extends BaseParser<SignOrderInfo, JSONObject> {

    public SignOrderParser(String responseString) {
        super(responseString);
    }

    @Override
    protected JSONObject getResponseResult(JSONObject rootJson) {
        return getJSONObject(rootJson, "result");
    }

    @Override
    public SignOrderInfo parseItem() {
        Gson gson = new Gson();
        // Gson cannot read an org.json JSONObject directly, so the object is turned back into JSON
        // text first.
        return gson.fromJson(result.toString(), SignOrderInfo.class);
    }
}
