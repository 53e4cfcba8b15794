/*
 * Extracts the "payment_url" string from the "result" object already in getResponseResult, so the
 * base result is that string and parseItem returns it unchanged.
 */
package com.jalveria.android.agentapp.service.parser;

import org.json.JSONObject;

public class StatusUpdateParser extends BaseParser<String, String> {
    public StatusUpdateParser(String responseString) {
        super(responseString);
    }

    @Override
    public String parseItem() {
        return result;
    }

    @Override
    protected String getResponseResult(JSONObject rootJson) {
        return getString(getJSONObject(rootJson, "result"), "payment_url");
    }
}
