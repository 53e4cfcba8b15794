/*
 * Fetches one page of flyer templates for an inscom and parses it with SignItemPageParser into a
 * FlyerTemplatePage; buildUrl adds the inscom id, the caller's offset and a fixed limit of 10.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.FlyerTemplatePage;
import com.jalveria.android.agentapp.service.parser.SignItemPageParser;

public class RequestGetFlyerTemplateList extends AbsApiRequest<FlyerTemplatePage, SignItemPageParser> {

	private final String inscomId;
	private final int offset;

	public RequestGetFlyerTemplateList(Context context, String inscomId, int offset) {
		super(context, "://jalveria.com/usd/app/agentApi/flyerTemplate", (short) 1);
		this.inscomId = inscomId;
		this.offset = offset;
	}

	@Override
	protected String buildUrl() {
		// Uses the underscored inscom_id key, unlike the camel-case inscomId sent by the fee and
		// inventory requests.
		return super.buildUrl() +  "?inscom_id=" + inscomId + "&offset=" + offset + "&limit=10";
	}

	@Override
	protected SignItemPageParser initParser(String baseResponse) {
		return new SignItemPageParser(baseResponse);
	}
}
