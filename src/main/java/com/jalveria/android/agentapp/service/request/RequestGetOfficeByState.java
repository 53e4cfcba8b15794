/*
 * Loads one page of offices for the user's state, supplying limit and offset through buildJson
 * instead of query parameters, and parses the reply with OfficeSearchResultParser. When a non-null
 * first page (offset 0) arrives, the background step replaces the local office table with its data
 * and stamps the cache time in shared preferences; pages at other offsets are returned without
 * touching the cache.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.db.DBController;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.entity.OfficeSearchResult;
import com.jalveria.android.agentapp.service.parser.OfficeSearchResultParser;

import org.json.JSONObject;

public class RequestGetOfficeByState extends AbsApiRequest<OfficeSearchResult,OfficeSearchResultParser> {
	protected int pageOffset;

	public RequestGetOfficeByState(Context context,int pageOffset) {
		super(context, "://jalveria.com/usd/app/agentApi/user/getOfficeByState",
			  (short)1);
		this.pageOffset = pageOffset;
	}

	@Override
	protected OfficeSearchResult doRequestInBackground(Void... params) throws Exception {
		OfficeSearchResult result = super.doRequestInBackground(params);
		// Clearing before saving drops earlier rows, so the stored list starts over from this
		// first page.
		if((result != null) && (this.pageOffset == 0)) {
			DBController.getInstance(this.getContext()).clearOfficeList();
			DBController.getInstance(this.getContext()).saveOffice(result.getData());
			SharedPrefUtil.saveLong(
				this.getContext(), 
				"KEY_TIME_CACHED_OFFICE", 
				System.currentTimeMillis());
		}
		return result;
	}
		

	@Override
	protected JSONObject buildJson() {
		JSONObject json = new JSONObject();
		try{
			// Page size is 50, e.g. pageOffset 0 gives {"limit":50,"offset":0}.
			json.put("limit", 50);
			json.put("offset",this.pageOffset);
		}catch(Throwable ex){

		}
		return json;
	}

	@Override
	protected OfficeSearchResultParser initParser(String baseResponse) {
		return new OfficeSearchResultParser(baseResponse);
	}
}
