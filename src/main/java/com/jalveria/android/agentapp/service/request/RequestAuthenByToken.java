/*
 * Logs in with an external token and its provider name, sent as headers along with app version and
 * OS type to the social auth endpoint, and parses the reply into a UserInfo. On success it saves
 * the session token and profile, then reconciles the local load and open counters in the same way
 * as the password logins.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.db.AppTradeInfo;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.entity.UserInfo;
import com.jalveria.android.agentapp.service.parser.AuthenParser;
import com.jalveria.android.agentapp.utils.SystemUtils;

import java.util.Map;

public class RequestAuthenByToken extends AbsApiRequest<UserInfo,AuthenParser> {

    private static final String KEY_OS_TYPE="OS_TYPE";
    private static final String KEY_APP_VERSION="APP_VERSION";

    private static final String KEY_AUTH_SOCIAL_TOKEN="AUTH_SOCIAL_TOKEN";
    private static final String KEY_AUTH_SOCIAL_NAME="AUTH_SOCIAL_NAME";

    /**
     * Protected and not final, so a subclass can replace either value. buildHeader reads both
     * fields when the headers are built, so any change made before then is what gets sent.
     */
    protected String token;
    protected String type;

    public RequestAuthenByToken(Context context, String token,String type) {
        super(context, "://agentapi.example/usd/app/agentApi/auth/authSocial", (short) 0);
        this.token=token;
        this.type=type;
    }

    @Override
    protected Map<String,String> buildHeader(String url) {
        Map<String,String> map=super.buildHeader(url);
        map.put(KEY_APP_VERSION, SystemUtils.getAppVersion(getContext()));
        map.put(KEY_OS_TYPE, "ANDROID");
        map.put(KEY_AUTH_SOCIAL_TOKEN, token);
        map.put(KEY_AUTH_SOCIAL_NAME, type);
        return map;
    }

    @Override
    protected void onSuccess(UserInfo result) {
        // The base handler is called even when the result is null; only the local saving below is
        // skipped.
        super.onSuccess(result);

        if ( result == null ){
            return;
        }

        SharedPrefUtil.saveApiSession(
                getContext(),
                result.getToken());

        SharedPrefUtil.saveUserInfo(getContext(),result);

        int openNumber = result.getOpenCount();
        int loadNumber = result.getLoadCount();
        long tradeInfoLoadCout = AppTradeInfo.getLoadCount(getContext());
        // Example: local load count 1, server open 2 and server load 7 store load 8 and open 2.
        // Local 1 with server open 0 or 1 falls to increaseLoadNumber.
        if (tradeInfoLoadCout == 1 && tradeInfoLoadCout < openNumber){
            AppTradeInfo.setLoadNumber(getContext(), loadNumber + 1);
            AppTradeInfo.setOpenNumber(getContext(), openNumber);
        }else{
            AppTradeInfo.increaseLoadNumber(getContext());
        }
    }

    @Override
    protected AuthenParser initParser(String json) {
        return new AuthenParser(json);
    }
}
