/*
 * Fetches one order's detail by its code, sent as the code query parameter, and parses it with
 * OrderDetailParser, which, like the inventory parser, also receives the request's Context.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.OrderDetail;
import com.jalveria.android.agentapp.service.parser.OrderDetailParser;

public class RequestGetOrderDetail extends AbsApiRequest<OrderDetail,OrderDetailParser> {
	private final String orderCode;

	public RequestGetOrderDetail(Context context, String orderCode) {
		super(context, "://jalveria.com/usd/app/agentApi/order/view",
			  (short)1);
		this.orderCode = orderCode;
	}

	@Override
	protected String buildUrl() {
		return super.buildUrl() + "?code=" + this.orderCode;
	}
	
	@Override
	protected OrderDetailParser initParser(String baseResponse) {
		return new OrderDetailParser(baseResponse,getContext());
	}
}
