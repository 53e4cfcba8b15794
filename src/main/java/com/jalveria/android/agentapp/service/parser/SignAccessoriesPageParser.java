/*
 * Turns the "result" object of a paged response into a SignAccessoriesPage holding the total count
 * and the accessories from its "data" array. parseItem reads the page-level fields and passes the
 * array to parseAccessoryItem, which builds one SignAccessory per JSON object.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.SignAccessoriesPage;
import com.jalveria.android.agentapp.entity.SignAccessory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignAccessoriesPageParser extends BaseParser<SignAccessoriesPage, JSONObject> {

    public SignAccessoriesPageParser(String responseString) {
        super(responseString);
    }

    @Override
    protected JSONObject getResponseResult(JSONObject rootJson) {
        return getJSONObject(rootJson, "result");
    }

    @Override
    public SignAccessoriesPage parseItem() {
        SignAccessoriesPage accessoriesPage = new SignAccessoriesPage();
        // totalCount is taken from the response rather than from the list size, so it is
        // independent of how many items this page holds.
        accessoriesPage.setTotalCount(getInt(result, "totalCount"));
        accessoriesPage.setData(parseAccessoryItem(getJSONArray(result, "data")));

        return accessoriesPage;
    }

    private ArrayList<SignAccessory> parseAccessoryItem(JSONArray itemArray) {
        // A missing or empty "data" array leaves the page data null rather than an empty list.
        if (itemArray == null || itemArray.length() == 0) return null;
        ArrayList<SignAccessory> pageData = new ArrayList<SignAccessory>();
        for (int i = 0; i < itemArray.length(); i++) {
            try {
                JSONObject itemObject = itemArray.getJSONObject(i);
                SignAccessory item = new SignAccessory();
                item.setCreatedTime(getString(itemObject, "created"));
                item.setId(getString(itemObject, "id"));
                item.setName(getString(itemObject, "name"));
                item.setPrice(getDouble(itemObject, "price"));
                item.setFee(getDouble(itemObject, "application_fee"));
                item.setThumbnail(getString(itemObject, "thumbnail"));
                item.setImage(getString(itemObject, "image"));

                pageData.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return pageData;
    }
}
