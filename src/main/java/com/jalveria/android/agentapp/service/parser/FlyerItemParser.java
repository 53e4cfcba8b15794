/*
 * Turns a paged flyer response into a FlyerPage. getResponseResult picks the "result" object, and
 * parseItem reads that object's "data" array and "totalCount". parseData builds one FlyerItem per
 * array entry and attaches the entry's price options from parsePriceOptions. An entry that fails
 * to read as an object is logged and dropped while the rest are kept, so a page can hold fewer
 * items than its array.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.FlyerItem;
import com.jalveria.android.agentapp.entity.FlyerPage;
import com.jalveria.android.agentapp.entity.PriceOption;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlyerItemParser extends BaseParser<FlyerPage, JSONObject> {

    public FlyerItemParser(String response) {
        super(response);
    }

    @Override
    protected JSONObject getResponseResult(JSONObject obj) {
        return getJSONObject(obj, "result");
    }

    @Override
    public FlyerPage parseItem() {
        // A response without a result object yields no page at all rather than an empty one.
        if (result == null) {
            return null;
        }

        FlyerPage item = new FlyerPage();

        JSONArray array = getJSONArray(result, "data");
        item.setData(parseData(array));
        item.setTotal(getInt(result, "totalCount"));

        return item;
    }

    /**
     * Returns null, not an empty list, for a null or empty array, so the page's data can be null.
     */
    public ArrayList<FlyerItem> parseData(JSONArray array) {

        if (array == null || array.length() == 0) {
            return null;
        }

        // This local list shadows the inherited result field inside the method.
        ArrayList<FlyerItem> result = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                FlyerItem item = new FlyerItem();

                item.setId(getString(obj, "id"));
                item.setName(getString(obj, "name"));
                item.setPreview(getString(obj, "preview"));
                item.setPreviewThumbnail(getString(obj, "preview_thumbnail"));
                item.setUserId(getString(obj, "user_id"));

                JSONArray optionsArray = getJSONArray(obj, "options");
                item.setPriceOptions(parsePriceOptions(optionsArray));
                result.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Follows the same rules as parseData: null for a missing or empty options array, otherwise
     * one PriceOption per readable entry.
     */
    private ArrayList<PriceOption> parsePriceOptions(JSONArray array) {

        if (array == null || array.length() == 0) {
            return null;
        }

        ArrayList<PriceOption> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                PriceOption item = new PriceOption();

                item.setId(getString(obj, "id"));
                item.setName(getString(obj, "name"));
                item.setPrice(getDouble(obj, "price"));
                result.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
