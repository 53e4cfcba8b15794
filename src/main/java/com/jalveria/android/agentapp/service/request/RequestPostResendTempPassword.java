/*
 * Requests a temporary password for a phone number, an email or both. It sends the same OS_TYPE,
 * APP_VERSION and AUTH_CAPTCHA headers as the recovery-password request and parses the reply with
 * TempPassParser. The captcha int array is turned into a header string by JsonUtil when the
 * headers are built.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.utils.JsonUtil;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;

import java.util.Map;

import org.json.JSONObject;

public class RequestPostResendTempPassword extends AbsApiRequest<String, TempPassParser> {

    private static final String KEY_OS_TYPE = "OS_TYPE";
    private static final String KEY_APP_VERSION = "APP_VERSION";
    private static final String KEY_AUTH_CAPTCHA = "AUTH_CAPTCHA";

    private final String phoneNumber;
    private final String email;

    private final int[] capcha;


    public RequestPostResendTempPassword(Context context, String phoneNumber, String email,
                                         int[] capcha) {
        super(context, "://agentportal.example/usd/app/agentApi/auth/sendTempPassword", (short) 0);

        this.phoneNumber = phoneNumber;
        this.email = email;
        this.capcha = capcha;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            // Each contact is added only when non-blank, so if both are blank the body is an empty
            // object. For example, phone 123 with a blank email gives {phone: 123}.
            if (!StringUtils.isBlank(phoneNumber)) {
                json.put("phone", phoneNumber);
            }
            if (!StringUtils.isBlank(email)) {
                json.put("email", email);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected Map<String, String> buildHeader(String url) {
        // Starts from the base header map and adds to it, and Map.put replaces any base entries
        // with the same names.
        Map<String, String> mapHeader = super.buildHeader(url);
        mapHeader.put(KEY_OS_TYPE, "ANDROID");
        mapHeader.put(KEY_APP_VERSION, SystemUtils.getAppVersion(getContext()));
        mapHeader.put(KEY_AUTH_CAPTCHA, JsonUtil.jsonArrayFromIntArray(capcha));
        return mapHeader;
    }

    @Override
    protected TempPassParser initParser(String result) {
        return new TempPassParser(result);
    }
}
