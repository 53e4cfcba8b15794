/*
 * Reads the server's account-verification reply and reduces it to one Boolean flag taken from the
 * result object.
 */
package com.jalveria.android.agentapp.service.parser;

import org.json.JSONObject;

public class AccountVerifyParser extends BaseParser<Boolean, JSONObject> {

	public AccountVerifyParser(String response) {
		super(response);
	}

	@Override
	public Boolean parseItem() {
		// validateEmail is checked first and wins when both keys are present; a missing result or
		// neither key yields false rather than null.
		if (result != null) {
			if (result.has("validateEmail")) {
				return getBoolean(result, "validateEmail");
			} else if (result.has("validatePhone")) {
				return getBoolean(result, "validatePhone");
			} 
		}
		return false;
	}

	@Override
	protected JSONObject getResponseResult(JSONObject rootJson) {
		return getJSONObject(rootJson, "result");
	}

}
