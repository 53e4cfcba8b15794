/*
 * Sends an inscom id, an order address and coordinates to request a temporary QR code, and parses
 * the reply into a QrCodeDetail.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.QrCodeDetail;
import com.jalveria.android.agentapp.service.parser.QrCodeDetailParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPostCreateTempQrCode extends
		AbsApiRequest<QrCodeDetail, QrCodeDetailParser> {

	private final String inscomId;
	private final String orderAddress;
	private final double latitude;
	private final double longitude;

	public RequestPostCreateTempQrCode(Context context, String inscomId,
			String orderAddress, double latitude, double longitude) {
		super(context, "://api.example/usd/app/agentApi/qrcode", (short) 0);
		this.inscomId = inscomId;
		this.orderAddress = orderAddress;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	protected JSONObject buildJson() {
		JSONObject objSend = new JSONObject();
		try {
			objSend.put("inscomId", inscomId);
			objSend.put("orderAddress", orderAddress);
			// org.json put rejects a NaN or infinite double with JSONException; the catch then
			// returns the body without that coordinate or any key after it.
			objSend.put("latitude", latitude);
			objSend.put("longitude", longitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return objSend;
	}

	@Override
	protected QrCodeDetailParser initParser(String response) {
		return new QrCodeDetailParser(response);
	}

}
