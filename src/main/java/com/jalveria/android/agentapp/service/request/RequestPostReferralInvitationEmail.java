/*
 * Sends a referral invitation by email: the message content plus every receiver joined into one
 * comma-separated string under the email key, with the reply read by ReferralInviteParser.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.ReferralInviteParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPostReferralInvitationEmail extends AbsApiRequest<String, ReferralInviteParser> {

    private final String content;
    private final String[] receivers;

    public RequestPostReferralInvitationEmail(Context context, String content,
                                              String... receivers) {
        super(context, "://agentportal.example/usd/app/agentApi/referralCode/email", (short) 0);
        this.content = content;
        this.receivers = receivers;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            // The separator goes only between entries, so receivers a, b, c give "a, b, c", one
            // receiver gets none, and no receivers give an empty string. A null array fails at
            // receivers.length with a NullPointerException, which the JSONException catch does not
            // handle.
            String emails = "";
            int length = receivers.length;
            for (int i = 0; i < length; i++) {
                emails += receivers[i];
                if (i != length - 1) {
                    emails += ", ";
                }
            }
            json.put("email", emails);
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
