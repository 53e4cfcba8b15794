/*
 * Turns the result array into CallCaptureMessage entries that describe the available languages:
 * code, display name and text-to-speech support.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.CallCaptureMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallcaptureLanguageParser extends BaseParser<ArrayList<CallCaptureMessage>, JSONArray> {

	public CallcaptureLanguageParser(String response) {
		super(response);
	}

	@Override
	protected JSONArray getResponseResult(JSONObject rootJson) {
		return getJSONArray(rootJson, "result");
	}

	@Override
	public ArrayList<CallCaptureMessage> parseItem() {
		// Null or empty input yields null rather than an empty list; the list is presized to the
		// array length, and elements that throw JSONException are skipped, so it may hold fewer
		// entries.
		if (result == null || result.length() == 0) {
			return null;
		}
		ArrayList<CallCaptureMessage> messages = new ArrayList<CallCaptureMessage>(result.length());
		for (int i = 0, size = result.length(); i < size; i++) {
			try {
				JSONObject json = result.getJSONObject(i);
				CallCaptureMessage language = new CallCaptureMessage();
				// The language code goes into the language field, the same field the detail parser
				// fills from lang.
				language.setLanguage(getString(json, "code"));
				language.setLanguageName(getString(json, "name"));
                language.setIsTTSSupport(getBoolean(json, "textToSpeech"));
				messages.add(language);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return messages;
	}
}
