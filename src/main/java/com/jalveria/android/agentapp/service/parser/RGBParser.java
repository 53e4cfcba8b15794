/*
 * Returns the "hex" string from the result object, or null when there is no result.
 */
package com.jalveria.android.agentapp.service.parser;

import org.json.JSONObject;

public class RGBParser extends BaseParser<String, JSONObject> {

	public RGBParser(String response) {
		super(response);
	}

	@Override
	protected JSONObject getResponseResult(JSONObject root) {
		return getJSONObject(root, "result");
	}

	@Override
	public String parseItem() {
		if (result != null) {
			return getString(result, "hex");
		}
		return null;
	}

}
