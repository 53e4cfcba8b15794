/*
 * Requests the editable detail of one flyer product: the constructor sets a path ending in a
 * slash, buildUrl appends the id as the final path segment, and a TemplateDetailParser turns the
 * response into a FlyerEditDetail.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.FlyerEditDetail;
import com.jalveria.android.agentapp.service.parser.TemplateDetailParser;

public class RequestGetFlyerDetail extends AbsApiRequest<FlyerEditDetail, TemplateDetailParser> {

	private final String id;

	public RequestGetFlyerDetail(Context context, String id) {
		super(context, "://jalveria.com/usd/app/agentApi/flyerProduct/view/id/", (short) 1	);
		this.id = id;
	}

	@Override
	protected String buildUrl() {
	return super.buildUrl() + id;
	}

	@Override
	protected TemplateDetailParser initParser(String baseResponse) {
		return new TemplateDetailParser(baseResponse);
	}
}
