/*
 * Requests the current user's referral code with no query parameters and parses the reply with
 * ReferalItemParser into a single ReferalInfo, while RequestGetReferralCodeList returns a list.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.ReferalInfo;
import com.jalveria.android.agentapp.service.parser.ReferalItemParser;

public class RequestGetReferralCode extends AbsApiRequest<ReferalInfo,ReferalItemParser> {

		
		public RequestGetReferralCode(Context context) {
			super(context, "://jalveria.com/usd/app/agentApi/user/myReferralCode",
				  (short)1);
		}
		
		
		@Override
		protected ReferalItemParser initParser(String baseResponse) {
			return new ReferalItemParser(baseResponse);
		}
	}
