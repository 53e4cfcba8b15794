/*
 * Sends a card id to the credit card endpoint and returns the reply as a string.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.StringParser;

import org.json.JSONObject;

public class RequestPostDeleteCard extends AbsApiRequest<String, StringParser> {

	private final String cardId;

	public RequestPostDeleteCard(Context context, String cardId) {
		super(context, "://api.example/usd/app/agentApi/creditCard", (short) 3);
		this.cardId = cardId;
	}
	
	@Override
	protected JSONObject buildJson() {
		JSONObject json = new JSONObject();
		try {
			// The card id is the only field in the body.
			json.put("cardId", cardId);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected StringParser initParser(String response) {
		return new StringParser(response);
	}

}
