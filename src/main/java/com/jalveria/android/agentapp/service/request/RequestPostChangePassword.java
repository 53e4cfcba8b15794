/*
 * Request that sends a new password to the change-password endpoint as a JSON body with a single
 * "password" field. ChangePasswordInfoParser parses the response, and a non-null result string is
 * saved as the new API session.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.service.parser.ChangePasswordInfoParser;
import com.jalveria.android.agentapp.service.request.AbsApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPostChangePassword extends AbsApiRequest<String, ChangePasswordInfoParser> {
    private final String newPass;

    public RequestPostChangePassword(Context context, String newPass) {
        super(context, "://api.service.example/usd/app/agentApi/user/changePassword", (short) 0);
        this.newPass = newPass;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject js = new JSONObject();
        try {
            // A JSONException here is only logged, and the object is returned without the field.
            js.put("password", newPass);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js;
    }

    @Override
    protected void onSuccess(String result) {
        super.onSuccess(result);
        // A null result leaves the stored session as it was.
        if(result!=null){
            SharedPrefUtil.saveApiSession(getContext(), result);
        }
    }

    @Override
    protected ChangePasswordInfoParser initParser(String responseData) {
        return new ChangePasswordInfoParser(responseData);
    }
}
