/*
 * Builds a list of Inscom records from the "result" array of a response. parseItem walks the array
 * and hands each element to parseInscom, which is public and static, so it needs no parser
 * instance to map a single object. A failure of any Throwable type on one element drops only that
 * element.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.Inscom;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InscomItemParser extends BaseParser<List<Inscom>, JSONArray> {

    public InscomItemParser(String response) {
        super(response);
    }

    public static Inscom parseInscom(JSONObject obj) {
        Inscom item = new Inscom();
        item.setId(getString(obj, "id"));
        item.setName(getString(obj, "name"));
        item.setEmail(getString(obj, "email"));
        item.setPhoneNumber(getString(obj, "phone"));
        item.setThumbnailUrl(getString(obj, "logo"));
        item.setAddress(getString(obj, "address"));
        item.setFrom(getString(obj, "from"));

        // The coverage link is read only when the coverageArea flag is true; otherwise it stays at
        // the Inscom default.
        if (getBoolean(obj, "coverageArea")) {
            item.setCoverageAreaLink(getString(obj, "coverageAreaLink"));
        }

        // Rating data is optional: without a "rate" object, the rate, vote count and comment link
        // are left unset.
        JSONObject rateObj = getJSONObject(obj, "rate");
        if (rateObj != null) {
            item.setRate(getFloat(rateObj, "votePoint"));
            item.setTotalVote(getInt(rateObj, "totalVote"));
            item.setCommentLink(getString(rateObj, "listCommentsLink"));
        }

        return item;
    }

    @Override
    protected JSONArray getResponseResult(JSONObject obj) {
        return getJSONArray(obj, "result");
    }

    @Override
    public List<Inscom> parseItem() {

        // An empty array returns null rather than an empty list.
        if (result == null || result.length() <= 0) {
            return null;
        }

        List<Inscom> insComs = new ArrayList<>();
        int size = result.length();
        for (int i = 0; i < size; i++) {
            try {
                Inscom item = parseInscom(result.getJSONObject(i));
                insComs.add(item);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return insComs;
    }
}
