/*
 * Fetches the registration terms and conditions with no query parameters and returns the response
 * as a String through StringParser.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.StringParser;

public class RequestGetRegisterTermCondition extends AbsApiRequest<String,StringParser> {


	public RequestGetRegisterTermCondition(Context context) {
		super(context, "://jalveria.com/usd/app/agentApi/auth/termAndCondition",
			  (short)1);
	}

	@Override
	protected StringParser initParser(String baseResponse) {
		return new StringParser(baseResponse);
	}
}
