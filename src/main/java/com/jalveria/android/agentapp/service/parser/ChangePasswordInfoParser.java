/*
 * Returns the sessionToken string from the result object of a password-change response.
 */
package com.jalveria.android.agentapp.service.parser;

import org.json.JSONObject;

public class ChangePasswordInfoParser extends BaseParser<String, JSONObject> {

	public ChangePasswordInfoParser(String response) {
		super(response);
	}

	@Override
	public String parseItem() {
		return getString(result, "sessionToken");
	}

	@Override
	protected JSONObject getResponseResult(JSONObject rootJson) {
		return getJSONObject(rootJson, "result");
	}

}
