/*
 * Returns the response's "result" object as a raw JSONObject, with no mapping to an entity.
 */
package com.jalveria.android.agentapp.service.parser;

import org.json.JSONObject;

public class JsonObjectParser extends BaseParser<JSONObject, JSONObject> {
    public JsonObjectParser(String response) {
        super(response);
    }

    @Override
    protected JSONObject getResponseResult(JSONObject json) {
        return getJSONObject(json, "result");
    }

    @Override
    public JSONObject parseItem() {
        return result;
    }
}
