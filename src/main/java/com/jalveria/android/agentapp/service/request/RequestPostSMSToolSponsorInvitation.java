/*
 * Sends a sponsor marketing-tool invitation by SMS, posting the tool type, an amount and the
 * receiver's phone, and parses the reply with ToolInvitationResultParser.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.ToolInvitationResult;
import com.jalveria.android.agentapp.service.parser.ToolInvitationResultParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPostSMSToolSponsorInvitation extends AbsApiRequest<ToolInvitationResult, ToolInvitationResultParser> {
    private final String toolType;
    private final String receiver;
    private final double value;

    public RequestPostSMSToolSponsorInvitation(Context context, String toolType,
                                               String receiver, double value) {
        super(context,
                "://agentportal.example/usd/app/agentApi/sponsorMarketingToolInvitation/sms", (short) 0);
        this.toolType = toolType;
        this.receiver = receiver;
        this.value = value;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject root = new JSONObject();
        try {
            root.put("mkType", toolType);
            // JSONObject.put throws a JSONException for a NaN or infinite double. The catch only
            // prints it, so the body comes back with just mkType, since phone is put after amount.
            root.put("amount", value);
            root.put("phone", receiver);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return root;
    }

    @Override
    protected ToolInvitationResultParser initParser(String result) {
        return new ToolInvitationResultParser(result);
    }

}
