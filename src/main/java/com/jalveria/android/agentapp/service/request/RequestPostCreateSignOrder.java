/*
 * Sends a request to create a sign order for a provider and template, optionally tied to an
 * existing order, and parses the reply into a SignOrderResult.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.SignOrderResult;
import com.jalveria.android.agentapp.service.parser.SignOrderResultParser;
import com.jalveria.android.agentapp.utils.StringUtils;

import org.json.JSONObject;

public class RequestPostCreateSignOrder extends
		AbsApiRequest<SignOrderResult, SignOrderResultParser> {

	private final String orderId;
	private final String providerId;
	private final String templateId;
	/**
	 * Held as text and parsed only when the body is built.
	 */
	private final String json;

	public RequestPostCreateSignOrder(Context context, String orderId,
			String providerId, String templateId, String json) {
		super(context, "://api.example/usd/app/agentApi/sign/index", (short) 0);
		this.orderId = orderId;
		this.providerId = providerId;
		this.templateId = templateId;
		this.json = json;
	}

	@Override
	protected JSONObject buildJson() {
		JSONObject objSend = new JSONObject();
		try {
			// A blank or null order id leaves the key out.
			if(!StringUtils.isBlankOrNull(orderId)){
				objSend.put("order_id", orderId);
			}
			objSend.put("provider_id", providerId);
			objSend.put("template_id", templateId);

			// If the string fails to parse, the exception is caught and printed, and the body is
			// sent without a json key.
			objSend.put("json", new JSONObject(json));

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return objSend;
	}

	@Override
	protected SignOrderResultParser initParser(String response) {
		return new SignOrderResultParser(response);
	}

}
