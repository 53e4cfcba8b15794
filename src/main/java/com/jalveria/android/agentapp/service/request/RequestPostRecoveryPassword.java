/*
 * Sends a password-recovery request with an email address and a delivery channel, and adds app
 * version, OS type and a captcha answer as headers. The caller's captcha int array becomes a
 * header string through JsonUtil when headers are built. The nested SendRecoveryPassParser reads
 * the reply and may also pull a captcha URL and message from it.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.StringParser;
import com.jalveria.android.agentapp.utils.JsonUtil;
import com.jalveria.android.agentapp.utils.SystemUtils;

import java.util.Map;

import org.json.JSONObject;

public class RequestPostRecoveryPassword extends AbsApiRequest<String, RequestPostRecoveryPassword.SendRecoveryPassParser> {

    private static final String KEY_OS_TYPE = "OS_TYPE";
    private static final String KEY_APP_VERSION = "APP_VERSION";
    private static final String KEY_AUTH_CAPTCHA = "AUTH_CAPTCHA";

    private final String email;
    private final boolean isSendMail;

    /**
     * Stored as the caller's array reference, so any change made to it before the headers are
     * built shows up in AUTH_CAPTCHA.
     */
    private final int[] capcha;


    public RequestPostRecoveryPassword(Context context, String email,
                                       boolean isSendToEmail, int[] capcha) {
        super(context, "://agentportal.example/usd/app/agentApi/auth/forgetPassword", (short) 0);

        this.email = email;

        isSendMail = isSendToEmail;

        this.capcha = capcha;
    }


    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("email", email);
            // The flag only picks the literal under to; the email is sent either way, e.g.
            // isSendToEmail false gives {email: ..., to: phone}.
            json.put("to", isSendMail ? "email" : "phone");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    protected Map<String, String> buildHeader(String url) {
        Map<String, String> mapHeader = super.buildHeader(url);
        mapHeader.put(KEY_APP_VERSION, SystemUtils.getAppVersion(getContext()));
        mapHeader.put(KEY_OS_TYPE, "ANDROID");
        mapHeader.put(KEY_AUTH_CAPTCHA, JsonUtil.jsonArrayFromIntArray(capcha));
        return mapHeader;
    }

    @Override
    protected SendRecoveryPassParser initParser(String result) {
        return new SendRecoveryPassParser(result);
    }


    /**
     * Inner (non-static) class, so each instance holds a reference to the enclosing request. It
     * reads the captcha block only when StringParser has set responseCode to 1; otherwise, or when
     * captcha is absent, captchaUrl and captchaMessage stay null.
     */
    public class SendRecoveryPassParser extends StringParser {
        public String captchaUrl;
        public String captchaMessage;

        public SendRecoveryPassParser(String jsonStr) {
            super(jsonStr);
            if (responseCode == 1) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    JSONObject jsonCapcha = getJSONObject(json, "captcha");
                    if (jsonCapcha != null) {
                        captchaUrl = getString(jsonCapcha, "url");
                        captchaMessage = getString(jsonCapcha, "message");
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
