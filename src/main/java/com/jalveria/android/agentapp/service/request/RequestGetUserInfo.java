/*
 * Fetches a UserInfo through AuthenParser and, on success, also stores it with
 * SharedPrefUtil.saveUserInfo.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.entity.UserInfo;
import com.jalveria.android.agentapp.service.parser.AuthenParser;

public class RequestGetUserInfo extends AbsApiRequest<UserInfo, AuthenParser> {

    public RequestGetUserInfo(Context context) {
        super(context, "://agentportal.example/portal/app/agentApi/user/getUserInfo", (short) 1);
    }

    @Override
    protected void onSuccess(UserInfo result) {
        // The base handling runs first. The profile is then saved only when a parser exists and
        // the result is non-null, so a null result leaves the stored copy untouched.
        super.onSuccess(result);
        if (parser != null && result != null) {
            SharedPrefUtil.saveUserInfo(getContext(), result);
        }
    }

    @Override
    protected AuthenParser initParser(String json) {
        return new AuthenParser(json);
    }
}
