/*
 * Turns the result array of a response into Vendor objects, using Gson to map each element's
 * advertiser object and its products list onto the vendor; elements that throw JSONException are
 * skipped.
 */
package com.jalveria.android.agentapp.service.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalveria.android.agentapp.entity.AdsProduct;
import com.jalveria.android.agentapp.entity.Vendor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiserParser extends BaseParser<List<Vendor>, JSONArray> {

    public AdvertiserParser(String response) {
        super(response);
    }

    @Override
    public List<Vendor> parseItem() {
        Gson gson = new Gson();
        // A null or empty array gives null, not an empty list, so callers must check for null.
        if (result != null && result.length() > 0) {
            List<Vendor> advertisers = new ArrayList<Vendor>();
            for (int i = 0; i < result.length(); i++) {
                JSONObject item;
                try {
                    item = result.getJSONObject(i);
                    // Each element must hold both an advertiser and a products key; a missing key
                    // makes get throw JSONException, which drops only that element while the loop
                    // continues.
                    Vendor advertiser = gson.fromJson(item.get("advertiser").toString(),
                            Vendor.class);
                    // Gson maps a JSON null advertiser to null, and such entries are left out of
                    // the list.
                    if (advertiser != null) {
                        advertiser.setProducts((List<AdsProduct>) gson.fromJson(
                                item.get("products").toString(),
                                new TypeToken<List<AdsProduct>>() {
                                }.getType()));
                        advertisers.add(advertiser);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return advertisers;
        }
        return null;
    }

    @Override
    protected JSONArray getResponseResult(JSONObject rootJson) {
        return getJSONArray(rootJson, "result");
    }
}
