/*
 * Fetches one page of orders, optionally filtered by a search key and type, and parses it with
 * OrderPageLoadParser into an OrderPageLoad. buildUrl turns forceRefresh, offset, key and type
 * into query parameters; doRequestInBackground stamps the order-list cache time after a 200 reply
 * that is not a no-change result. sameRequest lets callers compare this request with new
 * parameters.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.entity.OrderPageLoad;
import com.jalveria.android.agentapp.service.parser.OrderPageLoadParser;
import com.jalveria.android.agentapp.utils.StringUtils;

import java.net.HttpURLConnection;
import java.net.URLEncoder;

public class RequestGetOrderList extends AbsApiRequest<OrderPageLoad, OrderPageLoadParser> {

    protected String type;
    protected String key;
    protected int offset;
    private final boolean forceRefresh;

    public RequestGetOrderList(Context context, boolean forceRefresh, String key, int offset, String type) {
	super(context, "://jalveria.com/usd/app/agentApi/order", (short) 1);
	this.forceRefresh = forceRefresh;
	this.key = key;
	this.offset = offset;
	this.type = type;
    }

    public String getType() {
	return type;
    }

    /**
     * Matches on forceRefresh and offset exactly and on type ignoring case, e.g. type "Open"
     * equals "open".
     */
    public boolean sameRequest(boolean forceRefresh, String key, int offset, String type) {
	if ((this.forceRefresh != forceRefresh) || (this.offset != offset)) {
	    return false;
	}
	return StringUtils.equalsIgnoreCase(this.type, type);
    }

    @Override
    protected String buildUrl() {
	StringBuilder url = new StringBuilder(super.buildUrl());
	try {
	    if (forceRefresh) {
		url.append("?freshData=true");
	    } else {
		url.append("?");
	    }
	    // Offset 0 asks for 10 items; later pages ask for 20 with the offset, e.g. offset 10 gives
	    // &offset=10&limit=20.
	    if (this.offset != 0) {
		url.append("&").append("offset=").append(offset);
		url.append("&").append("limit=").append(2 * 10);
	    } else {
		url.append("&").append("limit=").append(10);
	    }
	    if (!StringUtils.isBlank(key)) {
		// The search key is URL-encoded as UTF-8; any failure is caught below and the URL built so
		// far is returned.
		url.append("&").append("search=").append(URLEncoder.encode(key, "utf-8"));
	    }
	    if (!StringUtils.isBlank(type)) {
		url.append("&").append("type=").append(type);
	    }
	} catch (Throwable e) {
	    e.printStackTrace();
	}
	return url.toString();
    }

    @Override
    protected OrderPageLoad doRequestInBackground(Void... param) throws Exception {
	OrderPageLoad result = super.doRequestInBackground(param);
	// The cache time is saved only for a 200 response with changed data, so a no-change reply
	// keeps the previous timestamp.
	if ((httpResponseCode == HttpURLConnection.HTTP_OK) && !isNoChangeDataResult()) {
	    SharedPrefUtil.saveLong(this.getContext(),
		    "KEY_TIME_CACHED_ORDER_LIST",
		    System.currentTimeMillis());
	}
	return result;
    }


    @Override
    protected OrderPageLoadParser initParser(String baseResponse) {
	return new OrderPageLoadParser(baseResponse);
    }
}
