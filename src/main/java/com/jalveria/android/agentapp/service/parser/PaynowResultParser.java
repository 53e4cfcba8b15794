package com.jalveria.android.agentapp.service.parser;

import org.json.JSONObject;

/**
 * Paynow result may contain detail field with the failed coupon and sponsor coupon
 */
public class PaynowResultParser extends StringParser {

	private String[] failCouponCode;
	private String[] failSponsorCouponId;

	public PaynowResultParser(String response) {
		super(response);

		if (responseCode == 1 && rootJson != null) {
			//fail coupon or sponsor coupon code exists
			try {
				JSONObject json = rootJson.getJSONObject("detail");

				//parse failed coupon code
				failCouponCode = getStringArray(json, "couponCode");
				failSponsorCouponId = getStringArray(json, "sponsorCouponId");
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public String[] getFailSponsorCouponId() {
		return failSponsorCouponId;
	}

	public String[] getFailCouponCode() {
		return failCouponCode;
	}
}
