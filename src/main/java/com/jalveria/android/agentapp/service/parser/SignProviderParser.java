/*
 * Reads the "result" array of a response into a list of SignProvider objects, one per JSON object,
 * taking logo, name, role and the "provider_id" key as id.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.SignProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignProviderParser extends BaseParser<ArrayList<SignProvider>, JSONArray> {

    public SignProviderParser(String responseString) {
        super(responseString);
    }

    @Override
    protected JSONArray getResponseResult(JSONObject rootJson) {
        return getJSONArray(rootJson, "result");
    }

    @Override
    public ArrayList<SignProvider> parseItem() {
        // A missing or empty array returns null, not an empty list, so callers must check for
        // null.
        if (result == null || result.length() == 0) return null;
        ArrayList<SignProvider> signProviders = new ArrayList<SignProvider>();

        for (int i = 0; i < result.length(); i++) {
            try {
                JSONObject itemObject = result.getJSONObject(i);
                SignProvider signProvider = new SignProvider();
                signProvider.setLogo(getString(itemObject, "logo"));
                signProvider.setName(getString(itemObject, "name"));
                signProvider.setId(getString(itemObject, "provider_id"));
                signProvider.setRole(getString(itemObject, "role"));

                signProviders.add(signProvider);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return signProviders;
    }
}
