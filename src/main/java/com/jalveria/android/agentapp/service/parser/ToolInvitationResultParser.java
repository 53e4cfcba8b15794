/*
 * Reads the "result" object into a ToolInvitationResult holding the invitation code, sponsor link
 * and sponsorMktToolBlockTime.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.ToolInvitationResult;

import org.json.JSONObject;

public class ToolInvitationResultParser extends BaseParser<ToolInvitationResult, JSONObject> {
    public ToolInvitationResultParser(String responseString) {
        super(responseString);
    }

    @Override
    protected JSONObject getResponseResult(JSONObject rootJson) {
        return getJSONObject(rootJson, "result");
    }

    @Override
    public ToolInvitationResult parseItem() {
        // No null check precedes this, so a new ToolInvitationResult is built and filled from
        // whatever result holds.
        ToolInvitationResult invitationResult = new ToolInvitationResult();
        invitationResult.setInvitationCode(getString(result, "invitationCode"));
        invitationResult.setSponsorLink(getString(result, "sponsorLink"));
        invitationResult.setSponsorMktToolBlockTime(getInt(result, "sponsorMktToolBlockTime"));

        return invitationResult;
    }
}
