/*
 * Reads the payment settings of one order from the result object in one pass. Flat values are read
 * first, then optional nested groups: the sponsor invitation, the remaining sponsor value, the
 * current sponsor bid, and agent and office card requirements. Credit cards go through
 * CardListParser.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.PaymentOption;
import com.jalveria.android.agentapp.utils.StringUtils;

import org.json.JSONObject;

public class PaymentOptionParser extends BaseParser<PaymentOption, JSONObject> {
	public PaymentOptionParser(String response) {
		super(response);
	}

	@Override
	protected JSONObject getResponseResult(JSONObject root) {
		return getJSONObject(root, "result");
	}

	@Override
	public PaymentOption parseItem() {
		// A missing result gives null before any field is read.
		if (result == null) return null;
		JSONObject json = result;

		PaymentOption item = new PaymentOption();
		item.setId(getString(json, "id"));
		item.setCode(getString(json, "code"));
		item.setAgentValue(getDouble(json, "agentValue"));
		item.setOfficeValue(getDouble(json, "officeValue"));
		item.setValue(getDouble(json,"value"));
		item.setPaymentLater(getBoolean(json,"paymentLaterOption"));
		item.setStatus(getInt(json, "status"));
		item.setSponsorInvitationLink(getString(json,"sponsorInvitationLink"));
		item.setBiddingStarted(getBoolean(json,"startedBidding"));
		item.setIsSponsorInvite(getBoolean(json,"isSponsorInvite"));
		item.setBiddingDuration(getInt(json, "sponsorBiddingDuration"));
		item.setOrderType(getString(json, "type"));

		JSONObject inviteJson = getJSONObject(json,"sponsorInvitation");
		if(inviteJson != null) {
			// The invitation address prefers the email. When StringUtils.isBlankOrNull reports it
			// empty, the phone is used instead, and both cases are stored in the same field.
			String emailOrPhone = getString(inviteJson, "email");
			if(StringUtils.isBlankOrNull(emailOrPhone)) {
				emailOrPhone = getString(inviteJson,"phone");
			}
			item.setSponsorInvitationAddress(emailOrPhone);
			item.setSponsorInvitationValue(getDouble(inviteJson, "value"));
		}
		JSONObject remainValueJson = getJSONObject(json,"mrkSponsorRemainValue");
		// The remaining sponsor value is the "value" member inside the mrkSponsorRemainValue
		// object.
		double mrkSponsorRemainValue = getDouble(remainValueJson,"value");
		item.setMrkSponsorRemainValue(mrkSponsorRemainValue);

		JSONObject biddingJson = getJSONObject(json,"sponsorBidding");
		if(biddingJson != null) {
			item.setBidderName(getString(biddingJson,"name"));
			item.setBiddingValue(getDouble(biddingJson,"value"));
		}

		JSONObject optJson = getJSONObject(json,"paymentOption");

		// The agent and office blocks are independent. Each one sets its require flag and card
		// list only when present, so a response with only an office block leaves the agent values
		// unset.
		if(optJson != null) {
			JSONObject agentJson = getJSONObject(optJson,"agent");
			if(agentJson != null) {
				item.setAgentPaymentRequired(getBoolean(agentJson,"require"));
				item.setAgentCardList(CardListParser.parseCardList(getJSONArray(agentJson,"creditCards")));
			}
			JSONObject officeJsn = getJSONObject(optJson,"office");
			if(officeJsn != null) {
				item.setOfficePaymentRequired(getBoolean(officeJsn,"require"));
				item.setOfficeCardList(CardListParser.parseCardList(getJSONArray(officeJsn,"creditCards")));
			}
		}

		return item;
	}
}
