/*
 * Emails a customer an invitation to sponsor a marketing tool of a given type for a given amount.
 * The body carries mkType, amount and email, and the reply is parsed into a ToolInvitationResult.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.ToolInvitationResult;
import com.jalveria.android.agentapp.service.parser.ToolInvitationResultParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Send marketing tool invitation email to customer
 */
public class RequestPostMailToolSponsorInvitation extends AbsApiRequest<ToolInvitationResult, ToolInvitationResultParser> {
    final private String toolType;
    final private String receiver;
    final private double value;
    public RequestPostMailToolSponsorInvitation(Context context, String toolType, String receiver, double value) {
        super(context, "://api.example/usd/app/agentApi/sponsorMarketingToolInvitation/email", (short) 0);
        this.toolType = toolType;
        this.receiver = receiver;
        this.value = value;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try{
            // The body keys differ from the field names: toolType goes out as "mkType", value as
            // "amount" and receiver as "email".
            json.put("mkType", toolType);
            // A NaN or infinite value makes put throw here. The exception is logged, so the body
            // is returned without "amount" and "email".
            json.put("amount", value);
            json.put("email", receiver);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected ToolInvitationResultParser initParser(String postResult) {
        return new ToolInvitationResultParser(postResult);
    }
}
