/*
 * Returns the phoneNumber string from the response's result object, or null when no result was
 * stored, as on a failed or nochange response.
 */
package com.jalveria.android.agentapp.service.parser;

import org.json.JSONObject;

public class CheckPhoneResultParser extends BaseParser<String, JSONObject> {

	public CheckPhoneResultParser(String response) {
		super(response);
	}

	@Override
	public String parseItem() {
		if (result != null) {
			return getString(result, "phoneNumber");
		}
		return null;
	}

	@Override
	protected JSONObject getResponseResult(JSONObject rootJson) {
		return getJSONObject(rootJson, "result");
	}

}
