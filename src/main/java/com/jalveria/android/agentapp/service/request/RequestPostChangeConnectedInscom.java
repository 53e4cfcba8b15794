/*
 * Sends a list of inscom ids as a JSON array. On success it saves both the session token and the
 * UserInfo returned through AuthenParser.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.entity.UserInfo;
import com.jalveria.android.agentapp.service.parser.AuthenParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestPostChangeConnectedInscom extends AbsApiRequest<UserInfo, AuthenParser> {

    private final List<String> inscomIds;

    public RequestPostChangeConnectedInscom(Context context, List<String> inscomIds) {
        super(context, "://agentportal.example/portal/app/agentApi/user/addInscom", (short) 0);
        this.inscomIds = inscomIds;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            // The list becomes one JSON array under a single key, so ids a and b give
            // {"inscom_id":["a","b"]}.
            json.put("inscom_id", new JSONArray(inscomIds));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onSuccess(UserInfo response) {
        super.onSuccess(response);
        // The token is stored before the rest of the profile. A null response skips both writes
        // but still reaches the base handler.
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
