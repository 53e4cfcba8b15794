/*
 * Sends a request to create a sign from an inscom id, a name and an image, and parses the reply
 * into a SignItem.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.SignItem;
import com.jalveria.android.agentapp.service.parser.CreateSignResultParser;

import org.json.JSONObject;

public class RequestPostCreateSign extends
		AbsApiRequest<SignItem, CreateSignResultParser> {

	private final String inscomId;
	private final String name;
	private final String image;
	private final boolean isOfficeSign;
	

	public RequestPostCreateSign(Context context,
			String inscomId, String name, String image, boolean isOfficeSign) {
		super(context, "://api.example/usd/app/agentApi/order/createSign", (short) 0);
		this.inscomId = inscomId;
		this.name = name;
		this.image = image;
		this.isOfficeSign = isOfficeSign;
		
	}

	@Override
	protected JSONObject buildJson() {
		JSONObject objSend = new JSONObject();
		try {
			objSend.put("inscomId", inscomId);

			objSend.put("name", name);
			objSend.put("image", image);
			
			// The boolean picks the owner value, "office" or "agent".
			objSend.put("owner", isOfficeSign?"office":"agent");

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return objSend;
	}

	@Override
	protected CreateSignResultParser initParser(String response) {
		return new CreateSignResultParser(response);
	}

}
