/*
 * Logs the agent out. It wipes the local cache and the stored user info, then posts to the logout
 * endpoint without showing the waiting dialog.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.db.DBController;
import com.jalveria.android.agentapp.service.parser.StringParser;

public class RequestPostLogout extends AbsApiRequest<String, StringParser>{

    public RequestPostLogout(Context context) {
        super(context, "://api.example/usd/app/agentApi/auth/logout", (short) 0);
        disableWaitingDialog();
    }

    @Override
    protected StringParser initParser(String postResult) {
        return new StringParser(postResult);
    }


    @Override
    protected String doRequestInBackground(Void... voids) throws Exception {
        // The local data is cleared before the network call and any error there is ignored. The
        // logout request is therefore still sent even if clearing fails.
        try{
            DBController.clearCache(getContext());
            DBController.clearUserInfo(getContext());
        }catch (Throwable e){}
        // The base request runs only after the local data has been cleared.
        return super.doRequestInBackground(voids);
    }
}
