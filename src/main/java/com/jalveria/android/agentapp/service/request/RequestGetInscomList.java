/*
 * Requests an inscom list with no query parameters and parses it with the same InscomItemParser
 * used by RequestGetInscomByState, so both yield a List of Inscom.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.Inscom;
import com.jalveria.android.agentapp.service.parser.InscomItemParser;

import java.util.List;

@Deprecated
public class RequestGetInscomList extends AbsApiRequest<List<Inscom>,InscomItemParser> {


	public RequestGetInscomList(Context context) {
		super(context, "://jalveria.com/usd/app/agentApi/user/getInscomList",
			  (short)1);
	}


	@Override
	protected InscomItemParser initParser(String baseResponse) {
		return new InscomItemParser(baseResponse);
	}
}
