/*
 * Pulls the "payment_url" string out of the response's "result" object; the URL is extracted in
 * parseItem, while the base result keeps the whole object.
 */
package com.jalveria.android.agentapp.service.parser;

import org.json.JSONObject;

public class SignOrderLinkParser extends BaseParser<String, JSONObject> {
    public SignOrderLinkParser(String responseString) {
        super(responseString);
    }

    @Override
    public String parseItem() {
        return getString(result, "payment_url");
    }

    @Override
    protected JSONObject getResponseResult(JSONObject rootJson) {
        return getJSONObject(rootJson, "result");
    }
}
