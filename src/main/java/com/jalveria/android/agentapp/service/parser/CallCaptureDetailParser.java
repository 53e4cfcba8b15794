/*
 * Builds a CallCaptureDetail from a response's result object, with up to three photos and a list
 * of voice messages, and stores the banner URL in shared preferences when a Context was given. The
 * Context is used only inside parseItem, because it is assigned after the base constructor has
 * already stored the result.
 */
package com.jalveria.android.agentapp.service.parser;

import android.content.Context;

import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.entity.CallCaptureDetail;
import com.jalveria.android.agentapp.entity.CallCaptureMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallCaptureDetailParser extends BaseParser<CallCaptureDetail, JSONObject> {

	private final Context context;

	public CallCaptureDetailParser(String string, Context context) {
		super(string);
		this.context = context;
	}

	@Override
	protected JSONObject getResponseResult(JSONObject rootJson) {
		return getJSONObject(rootJson, "result");
	}

	@Override
	public CallCaptureDetail parseItem() {
		if (result == null) {
			return null;
		}
		CallCaptureDetail details = new CallCaptureDetail();
		details.setId(getString(result, "id"));
		details.setSmsAlert(getString(result, "smsAlert"));
		details.setEmailAlert(getString(result, "emailAlert"));
		details.setPhone(getString(result, "phone"));
		details.setExt(getString(result, "ext"));
		details.setCreatedDate(getString(result, "createdDate"));
		details.setStatus(getString(result, "status"));
		details.setPhotos(parsePhoto(getJSONArray(result, "photos")));
		details.setMessages(parseMessage(getJSONArray(result, "messages")));
		// The save runs when either banner key is present, and the stored value is always read
		// from bannerPhoto under KEY_CALLCAPTURE_BANNER.
		if (context != null && (result.has("bannerPhoto2x") || result.has("bannerPhoto"))) {
			String bannerUrl = getString(result, "bannerPhoto");
			SharedPrefUtil.saveString(context, "KEY_CALLCAPTURE_BANNER", bannerUrl);
		}
		return details;
	}

	private CallCaptureDetail.CallCapturePhoto[] parsePhoto(JSONArray array) {
		if (array == null || array.length() == 0) {
			return null;
		}
		// The array always has three slots: with two photos the third stays null, entries past the
		// third are ignored, and an entry whose object cannot be read leaves its slot null.
		CallCaptureDetail.CallCapturePhoto[] photos = new CallCaptureDetail.CallCapturePhoto[3];
		int limit = Math.min(3, array.length());
		for (int i = 0; i < limit; i++) {
			try {
				JSONObject json = array.getJSONObject(i);
				photos[i] = new CallCaptureDetail.CallCapturePhoto();
				photos[i].setId(getString(json, "id"));
				photos[i].setUrl(getString(json, "link"));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return photos;
	}

	private List<CallCaptureMessage> parseMessage(JSONArray array) {
		// Null or empty input yields null, and elements that throw JSONException are skipped.
		if (array == null || array.length() == 0) {
			return null;
		}
		List<CallCaptureMessage> messages = new ArrayList<CallCaptureMessage>();
		for (int i = 0, size = array.length(); i < size; i++) {
			try {
				JSONObject json = array.getJSONObject(i);
				CallCaptureMessage message = new CallCaptureMessage();
				message.setLanguage(getString(json, "lang"));
				message.setMessage(getString(json, "message"));
				message.setVoicefile(getString(json, "voicefile"));
				message.setUseType(getString(json, "useType"));
				// voiceDuration is scaled by 1000 into milliseconds, so 12 becomes 12000.
				message.setVoiceDuration(getLong(json, "voiceDuration") * 1000L);
				messages.add(message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return messages;
	}
}
