package com.jalveria.android.agentapp.service.parser;

import com.google.gson.Gson;
import com.jalveria.android.agentapp.entity.VendorSearchResult;

import org.json.JSONObject;

/**
 * VendorSearchResult maps the root itself (its vendors sit under "result"), so the whole root is
 * decoded with Gson.
 */
public class VendorSearchResultParser extends BaseParser<VendorSearchResult, JSONObject> {

    public VendorSearchResultParser(String response) {
        super(response);
    }

    @Override
    protected JSONObject getResponseResult(JSONObject rootJson) {
        // Returns the root itself so the Gson mapping in parseItem sees every top-level field,
        // including "result".
        return rootJson;
    }

    @Override
    public VendorSearchResult parseItem() {
        if (result == null)
            return null;
        Gson gson = new Gson();
        // A JSON shape that does not fit throws here. Inside AbsApiRequest the request then fails
        // through its exception path.
        return gson.fromJson(result.toString(), VendorSearchResult.class);
    }
}
