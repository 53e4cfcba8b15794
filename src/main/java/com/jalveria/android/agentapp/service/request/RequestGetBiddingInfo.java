/*
 * Fetches bidding details for one order from the bidding list endpoint, passing orderId as a query
 * parameter, and parses the reply into a BiddingInfo.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.BiddingInfo;
import com.jalveria.android.agentapp.service.parser.BiddingInfoParser;

public class RequestGetBiddingInfo extends AbsApiRequest<BiddingInfo,BiddingInfoParser> {
    private final String orderId;
    public RequestGetBiddingInfo(Context context, String orderId) {
        super(context, "://agentapi.example/usd/app/agentApi/bidding/list", (short) 1);
        this.orderId = orderId;
    }
    @Override
    protected String buildUrl(){
        String url = super.buildUrl();
        // Adds the only query parameter; for orderId "9" the URL ends in list?orderId=9.
        url = url + "?orderId="+orderId;
        return url;
    }
    @Override
    protected BiddingInfoParser initParser(String json) {
        return new BiddingInfoParser(json);
    }
}
