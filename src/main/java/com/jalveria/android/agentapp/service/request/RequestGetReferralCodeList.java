/*
 * Requests the user's referral records with no query parameters and parses them with
 * ReferalListParser into an ArrayList of ReferalInfo, the list counterpart of
 * RequestGetReferralCode's single item.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.ReferalInfo;
import com.jalveria.android.agentapp.service.parser.ReferalListParser;

import java.util.ArrayList;

public class RequestGetReferralCodeList extends AbsApiRequest<ArrayList<ReferalInfo>,ReferalListParser> {


	public RequestGetReferralCodeList(Context context) {
		super(context, "://jalveria.com/usd/app/agentApi/user/myEarn",
			  (short)1);
	}


	@Override
	protected ReferalListParser initParser(String baseResponse) {
		return new ReferalListParser(baseResponse);
	}
}
