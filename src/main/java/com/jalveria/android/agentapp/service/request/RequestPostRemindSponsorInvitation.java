/*
 * Asks for a reminder about a sponsor invitation on an order by posting the order and sponsor IDs,
 * and reads the reply with a plain StringParser.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.StringParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPostRemindSponsorInvitation extends AbsApiRequest<String, StringParser> {

    private final String orderId;
    private final String sponsorId;

    public RequestPostRemindSponsorInvitation(Context context, String orderId,
                                              String sponsorId) {
        super(context, "://agentportal.example/usd/app/agentApi/order/invitationReminder", (short) 0);
        this.sponsorId = sponsorId;
        this.orderId = orderId;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        // Both IDs are put as given. A null value makes JSONObject.put drop the key rather than
        // store null, and a JSONException is only printed, so the object is returned as built so
        // far.
        try {
            json.put("orderId", orderId);
            json.put("sponsorId", sponsorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected StringParser initParser(String result) {
        return new StringParser(result);
    }

}
