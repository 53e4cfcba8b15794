/*
 * Sends the order id, the sponsor's email and the value limit as a JSON body and reads the reply
 * into a SponsorInvitation.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.SponsorInvitation;
import com.jalveria.android.agentapp.service.ServiceConst;
import com.jalveria.android.agentapp.service.parser.SponsorInvitationParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invites a sponsor by email to pay part of an order, up to the given value.
 */
public class RequestPostSendSponsorInvitationToEmail extends AbsApiRequest<SponsorInvitation, SponsorInvitationParser> {

    private final String orderId;
    private final String email;
    /**
     * Sent as a JSON number; a NaN or infinite value makes put throw, and the body then holds only
     * orderId and email.
     */
    private final double value;

    public RequestPostSendSponsorInvitationToEmail(Context context, String orderId, String email, double value) {
        super(context, ServiceConst.API_POST_SEND_SPONSOR_MAIL_INVITATION, (short) 0);
        this.orderId = orderId;
        this.email = email;
        this.value = value;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            // A null email leaves the key out, since org.json's put removes a key given null.
            json.put("email", email);
            json.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected SponsorInvitationParser initParser(String json) {
        return new SponsorInvitationParser(json);
    }
}
