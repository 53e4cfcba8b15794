/*
 * Maps the response's result array straight to a list of VendorType objects with Gson.
 */
package com.jalveria.android.agentapp.service.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalveria.android.agentapp.entity.VendorType;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertiserTypeParser extends BaseParser<List<VendorType>, JSONArray> {

    public AdvertiserTypeParser(String response) {
        super(response);
    }

    @Override
    public List<VendorType> parseItem() {
        Gson gson = new Gson();
        // The org.json array is turned back into text so Gson can deserialize it into the generic
        // list type captured by the anonymous TypeToken.
        return gson.fromJson(result.toString(),
                new TypeToken<List<VendorType>>() {
                }.getType());
    }

    @Override
    protected JSONArray getResponseResult(JSONObject rootJson) {
        return getJSONArray(rootJson, "result");
    }
}
