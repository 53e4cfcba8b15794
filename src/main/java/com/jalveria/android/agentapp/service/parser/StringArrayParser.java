/*
 * Copies the "result" array into a String array of the same length, or returns null when the array
 * is missing or empty.
 */
package com.jalveria.android.agentapp.service.parser;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringArrayParser extends BaseParser<String[], JSONArray> {

    public StringArrayParser(String responseString) {
        super(responseString);
    }

    @Override
    protected JSONArray getResponseResult(JSONObject rootJson) {
        return getJSONArray(rootJson, "result");
    }

    @Override
    public String[] parseItem() {
        if (result == null || result.length() <= 0) return null;

        String[] results = new String[result.length()];
        for (int i = 0, cnt = result.length(); i < cnt; i++) {
            try {
                results[i] = result.getString(i);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return results;
    }
}
