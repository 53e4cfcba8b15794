/*
 * Activates an account by sending the activation code in a JSON body; StringParser reads the
 * response back as a String.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.StringParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPostActivateAccount extends AbsApiRequest<String, StringParser> {

    private final String activateCode;

    public RequestPostActivateAccount(Context context, String activateCode) {
        super(context, "://agentportal.example/portal/app/agentApi/user/activateUser", (short) 0);
        this.activateCode = activateCode;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        // If the put throws, the stack trace is printed and the still empty object is returned.
        try {
            json.put("activationCode", activateCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected StringParser initParser(String json) {
        return new StringParser(json);
    }
}
