/*
 * Converts the "result" array of a font response into FontEntry objects by handing each element's
 * JSON text to Gson, so the field mapping follows FontEntry rather than code here. A missing or
 * empty array gives null, and an element that is not an object is logged and skipped.
 */
package com.jalveria.android.agentapp.service.parser;

import com.google.gson.Gson;
import com.jalveria.android.agentapp.entity.FontEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FontListParser extends BaseParser<List<FontEntry>, JSONArray> {

    public FontListParser(String response) {
        super(response);
    }

    @Override
    protected JSONArray getResponseResult(JSONObject obj) {
        return getJSONArray(obj, "result");
    }

    @Override
    public List<FontEntry> parseItem() {
        if (result == null || result.length() == 0) {
            return null;
        }
        List<FontEntry> fontEntries = new ArrayList<>();
        JSONObject object;
        int size = result.length();
        for (int i = 0; i < size; i++) {
            try {
                object = result.getJSONObject(i);
                // Each element is serialized back to a string, and a new Gson instance
                // deserializes it.
                FontEntry fontEntry = new Gson().fromJson(object.toString(), FontEntry.class);
                fontEntries.add(fontEntry);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return fontEntries;
    }
}
