/*
 * Requests one sign order by appending its id as a path segment and parses the reply with
 * SignOrderParser into a SignOrderInfo.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.SignOrderInfo;
import com.jalveria.android.agentapp.service.parser.SignOrderParser;

public class RequestGetSignOrderInfo extends AbsApiRequest<SignOrderInfo, SignOrderParser> {

	private final String signOrderId;
	private final Boolean allowOrderDetail;

	public RequestGetSignOrderInfo(Context context, String signOrderId, boolean allowOrderDetail) {
		super(context, "://jalveria.com/usd/app/agentApi/sign/order/id/", (short) 1);
		this.signOrderId = signOrderId;
		this.allowOrderDetail = allowOrderDetail;
	}

	@Override
	protected String buildUrl() {
		// When allowOrderDetail is true, ?isFull=true is appended, e.g. id 42 ends in
		// 42?isFull=true; when false only the bare id is added.
		return super.buildUrl() + signOrderId + (allowOrderDetail ? "?isFull=true" : "");
	}

	@Override
	protected SignOrderParser initParser(String baseResponse) {
		return new SignOrderParser(baseResponse);
	}
}
