/*
 * Extends StringParser so that, when the base parser's responseCode is 1, it also reads a url and
 * a message from the reply's captcha object. For any other code both fields stay null, and they
 * also stay null when parsing throws, since that error is caught and printed.
 */
package com.jalveria.android.agentapp.service.request;

import com.jalveria.android.agentapp.service.parser.StringParser;

import org.json.JSONObject;

public class TempPassParser extends StringParser {

    private String captchaUrl;
    private String captchaMessage;

    public TempPassParser(String jsonStr) {
        super(jsonStr);

        if (responseCode == 1) {
            try {
                // The raw string is parsed again because only the string reaches this constructor;
                // responseCode is read after super(jsonStr) has run.
                JSONObject jsonObject = new JSONObject(jsonStr);
                jsonObject = getJSONObject(jsonObject, "captcha");
                captchaUrl = getString(jsonObject, "url");
                captchaMessage = getString(jsonObject, "message");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public String getCaptchaUrl() {
        return captchaUrl;
    }

    public void setCaptchaUrl(String captchaUrl) {
        this.captchaUrl = captchaUrl;
    }

    public String getCaptchaMessage() {
        return captchaMessage;
    }

    public void setCaptchaMessage(String captchaMessage) {
        this.captchaMessage = captchaMessage;
    }

}
