/*
 * Hands back the response's "result" object as is, so callers read settings straight from the
 * JSONObject.
 */
package com.jalveria.android.agentapp.service.parser;

import org.json.JSONObject;

public class SettingParser extends BaseParser<JSONObject, JSONObject> {
    public SettingParser(String responseString) {
        super(responseString);
    }

    @Override
    protected JSONObject getResponseResult(JSONObject rootJson) {
        return getJSONObject(rootJson, "result");
    }

    @Override
    public JSONObject parseItem() {
        return result;
    }
}
