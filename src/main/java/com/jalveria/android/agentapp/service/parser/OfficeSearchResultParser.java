/*
 * Parses an office search response into an OfficeSearchResult: the total comes from totalCount,
 * and the office list comes from the items array, with each element mapped by
 * OfficeParser.parseOffice.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.Office;
import com.jalveria.android.agentapp.entity.OfficeSearchResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfficeSearchResultParser extends BaseParser<OfficeSearchResult, JSONObject> {
    public OfficeSearchResultParser(String response) {
        super(response);
    }

    @Override
    protected JSONObject getResponseResult(JSONObject json) {
        return getJSONObject(json, "result");
    }

    @Override
    public OfficeSearchResult parseItem() {
        // A response without a result object yields null.
        if (result == null)
            return null;
        OfficeSearchResult officeSearchResult = new OfficeSearchResult();
        // The total is read independently of the items array, so it need not equal the size of the
        // list.
        officeSearchResult.setTotal(getInt(result, "totalCount"));
        JSONArray items = getJSONArray(result, "items");
        // With no items array, setData is never called; an empty array still sets an empty list.
        if (items != null) {
            List<Office> data = new ArrayList<>();
            int numOfItems = items.length();
            for (int i = 0; i < numOfItems; i++) {
                try {
                    data.add(OfficeParser.parseOffice(items.getJSONObject(i)));
                } catch (Throwable e) {
                    // An element that fails is logged and skipped, so data can hold fewer offices
                    // than the array.
                    e.printStackTrace();
                }
            }
            officeSearchResult.setData(data);
        }
        return officeSearchResult;
    }
}
