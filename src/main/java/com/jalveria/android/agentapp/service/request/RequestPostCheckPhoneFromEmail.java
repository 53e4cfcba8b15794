/*
 * Sends an email address as JSON to the getPhone endpoint and parses the response into a String
 * with CheckPhoneResultParser.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.CheckPhoneResultParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPostCheckPhoneFromEmail extends AbsApiRequest<String, CheckPhoneResultParser> {

    private final String email;

    public RequestPostCheckPhoneFromEmail(Context context, String email) {
        super(context, "://agentportal.example/portal/app/agentApi/auth/getPhone", (short) 0);
        this.email = email;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            // The email is the only key in the body; on a JSON error the empty object is returned.
            json.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected CheckPhoneResultParser initParser(String json) {
        return new CheckPhoneResultParser(json);
    }
}
