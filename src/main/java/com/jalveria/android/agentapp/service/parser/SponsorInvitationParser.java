/*
 * Reads the "result" object into a SponsorInvitation with id, payment link, timeout and order
 * status, or returns null when there is no result object.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.SponsorInvitation;

import org.json.JSONObject;

public class SponsorInvitationParser extends BaseParser<SponsorInvitation, JSONObject> {

    public SponsorInvitationParser(String responseString) {
        super(responseString);
    }

    @Override
    protected JSONObject getResponseResult(JSONObject rootJson) {
        return getJSONObject(rootJson, "result");
    }

    @Override
    public SponsorInvitation parseItem() {

        if (result != null) {
            SponsorInvitation invitation = new SponsorInvitation();
            invitation.setInvitationId(getString(result, "invitationId"));
            invitation.setInvitationLink(getString(result, "paymentLink"));
            // The "sponsorInvitationTimeOut" value is multiplied by 1000 before storing, so 300
            // becomes 300000; the link comes from the "paymentLink" key.
            invitation.setInvitationTimeout(getLong(result, "sponsorInvitationTimeOut") * 1000);
            invitation.setOrderStatus(getInt(result, "orderStatus"));

            return invitation;
        }

        return null;
    }
}
