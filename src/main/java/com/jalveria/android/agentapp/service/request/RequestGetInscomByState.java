/*
 * Requests the inscom list for the user's state with no query parameters, since buildUrl is not
 * overridden, and parses it with InscomItemParser into a list of Inscom.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.Inscom;
import com.jalveria.android.agentapp.service.parser.InscomItemParser;

import java.util.List;

public class RequestGetInscomByState extends AbsApiRequest<List<Inscom>,InscomItemParser> {


	public RequestGetInscomByState(Context context) {
		super(context, "://jalveria.com/usd/app/agentApi/user/getInscomByState",
			  (short)1);
	}


	@Override
	protected InscomItemParser initParser(String baseResponse) {
		return new InscomItemParser(baseResponse);
	}
}
