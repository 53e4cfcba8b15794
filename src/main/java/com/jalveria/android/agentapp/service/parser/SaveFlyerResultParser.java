/*
 * Reads the saved flyer found under result.flyer into a SaveFlyerResult with id, preview, price
 * and a list of price options. getResponseResult does the two-step narrowing, and parseItem maps
 * fields from the inherited result. parseItem hands the "options" array to parsePriceOptions.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.PriceOption;
import com.jalveria.android.agentapp.entity.SaveFlyerResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveFlyerResultParser extends BaseParser<SaveFlyerResult, JSONObject> {

    public SaveFlyerResultParser(String responseString) {
        super(responseString);
    }

    @Override
    protected JSONObject getResponseResult(JSONObject rootJson) {
        JSONObject result = getJSONObject(rootJson, "result");
        return getJSONObject(result, "flyer");
    }

    @Override
    public SaveFlyerResult parseItem() {
        // With no flyer object there is nothing to map, so null is returned rather than an empty
        // result.
        if (result == null) return null;

        SaveFlyerResult flyerResult = new SaveFlyerResult();
        flyerResult.setId(getString(result, "id"));
        flyerResult.setPreview(getString(result, "preview"));
        flyerResult.setPrice(getDouble(result, "price"));
        flyerResult.setPriceOptions(parsePriceOptions(getJSONArray(result, "options")));

        return flyerResult;
    }

    private ArrayList<PriceOption> parsePriceOptions(JSONArray optionArray) {
        // A missing or empty array yields null, not an empty list.
        if (optionArray == null || optionArray.length() == 0) return null;
        ArrayList<PriceOption> options = new ArrayList<PriceOption>();

        for (int i = 0; i < optionArray.length(); i++) {
            try {
                JSONObject itemObject = optionArray.getJSONObject(i);
                PriceOption option = new PriceOption();
                option.setId(getString(itemObject, "id"));
                option.setName(getString(itemObject, "name"));
                option.setPrice(getDouble(itemObject, "price"));

                options.add(option);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return options;
    }
}
