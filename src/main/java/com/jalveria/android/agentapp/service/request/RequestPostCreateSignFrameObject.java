/*
 * Sends a request to create a sign object for a provider and template, with a caller-supplied JSON
 * payload, and returns the reply as a JSONObject. The static helper builds the src, width and
 * height payload for an image object.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.JsonObjectParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPostCreateSignFrameObject extends
		AbsApiRequest<JSONObject, JsonObjectParser> {

	private final String providerId;
	private final String templateId;
	private final String type;
	private final JSONObject jsonData;

	public RequestPostCreateSignFrameObject(Context context,
			String providerId, String templateId, String type,
			JSONObject jsonData) {
		super(context, "://api.example/usd/app/agentApi/sign/object", (short) 0);
		this.providerId = providerId;
		this.templateId = templateId;
		this.type = type;
		this.jsonData = jsonData;
	}

	/**
	 * Needs no instance, so a caller can build the payload before constructing the request.
	 */
	public static JSONObject buildImageJsonData(String src, int width, int height) {
		JSONObject data = new JSONObject();
		try {
			data.put("src", src);
			data.put("width", width);
			data.put("height", height);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	protected JSONObject buildJson() {
		JSONObject objSend = new JSONObject();

		try {
			objSend.put("provider_id", providerId);
			objSend.put("template_id", templateId);
			objSend.put("type", type);
			// jsonData is embedded as a nested object, not as a string.
			objSend.put("data", jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return objSend;
	}

	@Override
	protected JsonObjectParser initParser(String response) {
		return new JsonObjectParser(response);
	}

}
