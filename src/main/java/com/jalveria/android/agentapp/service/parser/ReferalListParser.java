/*
 * Parses a referral list whose result is a JSON array, as the JSONArray type argument and
 * getResponseResult show. Each element is mapped by the static ReferalItemParser.parseItem.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.ReferalInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferalListParser extends BaseParser<ArrayList<ReferalInfo>, JSONArray> {

    public ReferalListParser(String response) {
        super(response);
    }

    @Override
    protected JSONArray getResponseResult(JSONObject root) {
        return getJSONArray(root, "result");
    }

    @Override
    public ArrayList<ReferalInfo> parseItem() {
        // A missing or empty array gives null, not an empty list.
        if (result == null || result.length() == 0)
            return null;

        ArrayList<ReferalInfo> referalList = new ArrayList<ReferalInfo>();
        for (int i = 0; i < result.length(); i++) {
            JSONObject json = null;
            try {
                // An element that raises JSONException is printed and skipped, so the list can be
                // shorter than the array.
                json = result.getJSONObject(i);
                ReferalInfo item = ReferalItemParser.parseItem(json);
                referalList.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return referalList;
    }

}
