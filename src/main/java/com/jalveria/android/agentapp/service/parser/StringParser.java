/*
 * Takes the value under "result" as a string and returns it as the parsed item; subclasses can
 * read more from the same response.
 */
package com.jalveria.android.agentapp.service.parser;

import org.json.JSONObject;

public class StringParser extends BaseParser<String, String> {
    public StringParser(String responseString) {
        super(responseString);
    }

    @Override
    public String parseItem() {
        return result;
    }

    @Override
    protected String getResponseResult(JSONObject rootJson) {
        return getString(rootJson, "result");
    }
}
