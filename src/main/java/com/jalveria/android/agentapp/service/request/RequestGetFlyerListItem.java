/*
 * Fetches one page of flyer products for an inscom and parses it with FlyerItemParser into a
 * FlyerPage; buildUrl adds the inscom id, the caller's offset and a fixed page size.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.FlyerPage;
import com.jalveria.android.agentapp.service.parser.FlyerItemParser;

public class RequestGetFlyerListItem extends AbsApiRequest<FlyerPage, FlyerItemParser> {

	private final String inscomId;
	private final int offset;

	public RequestGetFlyerListItem(Context context, String inscomId, int offset) {
		super(context, "://jalveria.com/usd/app/agentApi/flyerProduct/index", (short) 1);
		this.inscomId = inscomId;
		this.offset = offset;
	}

	@Override
	protected String buildUrl() {
		// The limit is always 10 while offset comes straight from the caller, e.g. offset 20
		// yields ?inscom_id=X&offset=20&limit=10.
		return super.buildUrl() +  "?inscom_id=" + inscomId + "&offset=" + offset + "&limit=10";
	}
	@Override
	protected FlyerItemParser initParser(String baseResponse) {
		return new FlyerItemParser(baseResponse);
	}
}
