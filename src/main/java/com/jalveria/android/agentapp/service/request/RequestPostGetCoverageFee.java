/*
 * Sends a location and an inscom id to request a coverage fee, and parses the reply into a Float.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import org.json.JSONObject;

public class RequestPostGetCoverageFee extends
		AbsApiRequest<Float, FloatParser> {

	private final double lon;
	private final double lat;
	private final String inscomId;

	public RequestPostGetCoverageFee(Context context, double lon, double lat,
			String inscomId) {
		super(context, "://api.example/usd/app/agentApi/order/coverageFee", (short) 0);
		this.lon = lon;
		this.lat = lat;
		this.inscomId = inscomId;
	}

	@Override
	protected JSONObject buildJson() {
		JSONObject objSend = new JSONObject();
		try {
			// A NaN or infinite coordinate makes put throw; the catch returns the body without
			// that key or any key after it.
			objSend.put("longitude", lon);
			objSend.put("latitude", lat);
			objSend.put("inscomId", inscomId);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return objSend;
	}

	@Override
	protected FloatParser initParser(String response) {
		return new FloatParser(response);
	}

}
