/*
 * Sends one account value, either an email or a phone number, to the validation endpoint and reads
 * a Boolean result through AccountVerifyParser.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.AccountVerifyParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPostCheckAccount extends AbsApiRequest<Boolean, AccountVerifyParser> {

    /**
     * Both fields are read when buildJson runs, so changing them after construction changes the
     * body that gets built.
     */
    public String verifyAcc;
    protected boolean isPhoneNumber;

    public RequestPostCheckAccount(Context context,
                                   String verifyAcc,
                                   boolean isPhoneNumber) {
        super(context, "://agentportal.example/portal/app/agentApi/auth/validateExistedEmailPhone", (short) 0);
        this.verifyAcc = verifyAcc;
        this.isPhoneNumber = isPhoneNumber;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            // The flag picks a single key: true sends {"phone":value} and false sends
            // {"email":value}, and the other key is never included.
            if (isPhoneNumber) {
                json.put("phone", verifyAcc);
            } else {
                json.put("email", verifyAcc);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected AccountVerifyParser initParser(String json) {
        return new AccountVerifyParser(json);
    }
}
