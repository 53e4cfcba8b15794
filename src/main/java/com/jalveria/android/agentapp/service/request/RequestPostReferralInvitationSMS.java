/*
 * Sends a referral invitation by SMS, building the same body as the email variant except that the
 * joined receiver list goes under the phone key.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.ReferralInviteParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPostReferralInvitationSMS extends AbsApiRequest<String, ReferralInviteParser> {
    private final String content;
    private final String[] receivers;

    public RequestPostReferralInvitationSMS(Context context, String content,
                                            String... receivers) {
        super(context, "://agentportal.example/usd/app/agentApi/referralCode/sms", (short) 0);
        this.content = content;
        this.receivers = receivers;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            // Receivers are joined with ", " only between entries, e.g. 111 and 222 become "111,
            // 222". An empty varargs call yields an empty string, while a null array throws from
            // receivers.length outside the JSONException catch.
            String emails = "";
            int length = receivers.length;
            for (int i = 0; i < length; i++) {
                emails += receivers[i];
                if (i != length - 1) {
                    emails += ", ";
                }
            }
            json.put("phone", emails);
            json.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected ReferralInviteParser initParser(String result) {
        return new ReferralInviteParser(result);
    }

}
