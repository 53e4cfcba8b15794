/*
 * Sends email, phone and password as the JSON body and reads the reply with AuthenParser into a
 * UserInfo. On success it saves the returned token as the API session and stores the user info.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.entity.UserInfo;
import com.jalveria.android.agentapp.service.ServiceConst;
import com.jalveria.android.agentapp.service.parser.AuthenParser;

import org.json.JSONObject;

/**
 * Registers a new account; the reply signs the user in, so its session and user info are stored
 * as after a login.
 */
public class RequestPostSignup extends AbsApiRequest<UserInfo, AuthenParser> {

    private final String email;
    private final String phone;
    private final String password;

    public RequestPostSignup(Context context, String email, String phone, String password) {
        super(context, ServiceConst.API_POST_REGISTER, (short) 0);
        this.email = email;
        this.phone = phone;
        this.password = password;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("email", email);
            json.put("phone", phone);
            json.put("password", password);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onSuccess(UserInfo response) {
        // The base success handling runs before anything is saved; a null result saves nothing.
        super.onSuccess(response);
        if (response != null) {
            // The token is saved as the session first, then the whole UserInfo is stored under the
            // same context.
            SharedPrefUtil.saveApiSession(getContext(), response.getToken());
            SharedPrefUtil.saveUserInfo(getContext(), response);
        }
    }

    @Override
    protected AuthenParser initParser(String json) {
        return new AuthenParser(json);
    }
}
