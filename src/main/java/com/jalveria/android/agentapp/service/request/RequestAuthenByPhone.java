/*
 * Phone-number form of the password login: sends number, password, captcha answer, OS type and app
 * version as headers to the phone-password auth endpoint and parses the reply into a UserInfo
 * through AuthenParser. A successful reply saves the session token, then the user profile, then
 * updates the local load and open counters, in the same steps as the email login.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.db.AppTradeInfo;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.entity.UserInfo;
import com.jalveria.android.agentapp.service.parser.AuthenParser;
import com.jalveria.android.agentapp.utils.JsonUtil;
import com.jalveria.android.agentapp.utils.SystemUtils;

import java.util.Map;

public class RequestAuthenByPhone extends AbsApiRequest<UserInfo,AuthenParser> {

    private static final String KEY_APP_VERSION = "APP_VERSION";
    private static final String KEY_AUTH_PASSWORD = "AUTH_PASSWORD";
    private static final String KEY_OS_TYPE = "OS_TYPE";
    private static final String KEY_AUTH_CAPTCHA="AUTH_CAPTCHA";
    private static final String AUTH_PHONE = "AUTH_PHONE";

    private final String phoneNumber;
    private final String password;
    private final int[] capcha;

    public RequestAuthenByPhone(Context context, String number,String password,int[] capcha) {
        super(context, "://agentapi.example/usd/app/agentApi/auth/authPhonePass", (short) 0);
        this.phoneNumber=number;
        this.password=password;
        this.capcha=capcha;
    }

    @Override
    protected Map<String,String> buildHeader(String url) {
        Map<String,String> map=super.buildHeader(url);
        map.put(KEY_OS_TYPE,"ANDROID");
        map.put(KEY_APP_VERSION, SystemUtils.getAppVersion(getContext()));
        // The number goes under AUTH_PHONE, where the email login uses AUTH_EMAIL; every other
        // header key matches that request.
        map.put(AUTH_PHONE, phoneNumber);
        map.put(KEY_AUTH_PASSWORD, password);
        map.put(KEY_AUTH_CAPTCHA, JsonUtil.jsonArrayFromIntArray(capcha));
        return map;
    }

    @Override
    protected void onSuccess(UserInfo userInfo) {
        // Runs before the null check, so the base class is told about a null result as well.
        super.onSuccess(userInfo);
        if ( userInfo == null ){
            return;
        }
        SharedPrefUtil.saveApiSession(
                getContext(),
                userInfo.getToken());

        SharedPrefUtil.saveUserInfo(getContext(), userInfo);

        int openNumber = userInfo.getOpenCount();
        int loadNumber = userInfo.getLoadCount();
        long tradeInfoLoadCout = AppTradeInfo.getLoadCount(getContext());
        // The counters are overwritten only when the local load count is 1 and the server open
        // count is at least 2. With local 1, server open 3 and server load 0, it stores load 1 and
        // open 3. With local 2, or open 1, it calls increaseLoadNumber instead.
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
