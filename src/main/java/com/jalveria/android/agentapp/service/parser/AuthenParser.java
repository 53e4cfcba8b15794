/*
 * Builds a UserInfo from a login or registration response, and on failed responses also picks up
 * captcha details. The base constructor parses the JSON and stores the result object; this
 * constructor then, when the code is 1, parses the raw text a second time to read the captcha
 * object into two public fields. parseItem chooses between a short registration form and the full
 * login form, which adds the session token and optional app settings. parseInfo is public and
 * static, so it needs no parser instance.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthenParser extends BaseParser<UserInfo, JSONObject> {

	/**
	 * Filled only when the response code is 1 and a captcha object is present; otherwise both stay
	 * null.
	 */
	public String captchaUrl;
	public String captchaMessage;

	public AuthenParser(String response) {
		super(response);
		// Runs after the base constructor has set responseCode, so the check sees the parsed code;
		// any parsing error is printed and leaves the captcha fields null.
		if (responseCode == 1) {
			try {
				JSONObject rootJson = new JSONObject(response);
				JSONObject json = getJSONObject(rootJson, "captcha");
				if (json != null) {
					captchaUrl = getString(json, "url");
					captchaMessage = getString(json, "message");
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the first non-empty url among the background entries, so [{url:""},{url:"a.png"}]
	 * gives a.png; elements that fail to read are skipped, and null comes back when none qualify.
	 */
	private static String parseInscomBackground(JSONArray array) {
		if (array == null || array.length() == 0) {
			return null;
		}
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject json = array.getJSONObject(i);
				String url = getString(json, "url");
				if (url != null && url.length() > 0) {
					return url;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static UserInfo parseInfo(JSONObject json) {
		UserInfo info = new UserInfo();
		info.setUserId(getString(json, "userId"));
		info.setUserName(getString(json, "username"));
		info.setEmail(getString(json, "email"));
		info.setFirstName(getString(json, "firstname"));
		info.setLastName(getString(json, "lastname"));
		info.setPhone(getString(json, "phone"));
		info.setCity(getString(json, "city"));
		info.setState(getString(json, "state"));
		info.setAddress(getString(json, "address"));
		info.setZipCode(getString(json, "zipcode"));
		info.setRole(getString(json, "role"));
		info.setWorkType(getInt(json, "workType", -1));
		info.setTcAccepted(getInt(json, "tc_accepted"));
		info.setAvatar(getString(json, "logo"));
		info.setBreNumber(getString(json, "reg_id"));
		// officeConnected becomes true only when the value is exactly 1, while inscomConnected is
		// kept as its raw integer state.
		info.setOfficeConnected(getInt(json, "officeConnected") == 1);
		info.setInscomConnectState(getInt(json, "inscomConnected"));
		info.setOfficeName(getString(json, "officeConnectedName"));
		info.setInscomNames(getStringArray(json, "inscomConnectedName"));
		info.setActivateRequire(getBoolean(json, "requireActivation"));
		info.setBackgroundImage(parseInscomBackground(getJSONArray(json,
				"backgroundImages")));
		info.setLoadCount(getInt(json, "loadCount"));
        info.setOpenCount(getInt(json, "openCount"));
		return info;
	}

	@Override
	public UserInfo parseItem() {
		if (result == null) {
			return null;
		}
		UserInfo info;
		// A registerUserInfo key switches to the short registration form, which sets only email,
		// names and logo and no session token.
		if (result.has("registerUserInfo")) {
			info = parseRegisterInfo(getJSONObject(result, "registerUserInfo"));
		} else {
			info = parseInfo(getJSONObject(result, "userInfo"));
			info.setToken(getString(getJSONObject(result, "sessionInfo"),
					"sessionToken"));
			// Without appSetting none of these setters are called, so the UserInfo keeps whatever
			// defaults its class gives.
			if (result.has("appSetting")) {
				JSONObject app = getJSONObject(result, "appSetting");
				info.setAcceptMarketingTools(getBoolean(app, "marketingTools"));
				info.setOfficeChangable(getBoolean(app, "changeOffice"));
				info.setInscomChangable(getBoolean(app, "changeInscom"));
				info.setDisableVendor(getBoolean(app, "disableVendor"));
				info.setUseOwnVendor(getBoolean(app, "UseOwnVendor"));
				info.setMapApiKey(getString(app, "gmapApiKey"));
				info.setCanCreateNewDown(getBoolean(app, "createNewDown"));
                info.setEnableSignOrder(getBoolean(app, "enableSignOrder"));
                info.setAllowEditEmail(getBoolean(app, "allowEditEmail"));
                info.setInvitiationTimeoutDuration(getLong(app, "sponsorInvitationReminderCountDown"));
                info.setEnableOpenHouse(getBoolean(app, "enableOpenHouse"));
                // The sponsor switches are inverted: a value of 0 under disableSponsor means
                // enabled, so removal 0 gives setDownSponsorEnable(true); with no disableSponsor
                // object both are enabled.
                JSONObject disableSponsor = getJSONObject(app, "disableSponsor");
                if (disableSponsor != null) {
                    info.setDownSponsorEnable(getInt(disableSponsor, "removal") == 0);
                    info.setDeliverySponsorEnable(getInt(disableSponsor, "delivery") == 0);
                } else {
                    info.setDownSponsorEnable(true);
                    info.setDeliverySponsorEnable(true);
                }
			}
		}
		return info;
	}

	private UserInfo parseRegisterInfo(JSONObject json) {
		UserInfo info = new UserInfo();
		info.setEmail(getString(json, "email"));
		info.setFirstName(getString(json, "firstName"));
		info.setLastName(getString(json, "lastName"));
		info.setAvatar(getString(json, "logo"));
		return info;
	}

	@Override
	protected JSONObject getResponseResult(JSONObject rootJson) {
		return getJSONObject(rootJson, "result");
	}
}
