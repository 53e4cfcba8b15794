/*
 * Reads the coupon's numeric value from the result object; null means no result was stored, as on
 * a failed or nochange response.
 */
package com.jalveria.android.agentapp.service.parser;

import org.json.JSONObject;

public class CouponCodeCheckResultParser extends BaseParser<Double, JSONObject> {

	public CouponCodeCheckResultParser(String response) {
		super(response);
	}

	@Override
	public Double parseItem() {
		if (result == null) {
			return null;
		}
        return getDouble(result, "value");
	}

	@Override
	protected JSONObject getResponseResult(JSONObject rootJson) {
		return getJSONObject(rootJson, "result");
	}
}
