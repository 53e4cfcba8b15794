/*
 * Sends a change of connected office, made of an office id and a working type mapped to a text
 * work type. On success it stores the new session token and the UserInfo parsed by AuthenParser.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.entity.UserInfo;
import com.jalveria.android.agentapp.service.parser.AuthenParser;

import org.json.JSONObject;

public class RequestPostChangeConnectedOffice extends AbsApiRequest<UserInfo, AuthenParser> {

    private final String officeId;
    private final int workingType;

    public RequestPostChangeConnectedOffice(Context context, String officeId, int workingType) {
        super(context, "://agentportal.example/portal/app/agentApi/user/changeOffice", (short) 0);
        this.officeId = officeId;
        this.workingType = workingType;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("officeId", officeId);
            // Only 1 maps to "officePay"; every other value, such as 0 or 2, is sent as
            // "agentPay".
            if (workingType == 1) {
                json.put("workType", "officePay");
            } else {
                json.put("workType", "agentPay");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onSuccess(UserInfo response) {
        super.onSuccess(response);
        // The session token is saved first, then the full profile; a null response saves neither.
        if (response != null) {
            SharedPrefUtil.saveApiSession(getContext(), response.getToken());
            SharedPrefUtil.saveUserInfo(getContext(), response);
        }
    }

    @Override
    protected AuthenParser initParser(String json) {
        return new AuthenParser(json);
    }
}
