/*
 * Builds the request that starts bidding for one order: buildJson puts only the order id under
 * "orderId", and initParser hands the server's reply to BiddingInfoParser, which gives the
 * BiddingInfo result. A JSONException while filling the body is printed, and the object is
 * returned as it stands.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.BiddingInfo;
import com.jalveria.android.agentapp.service.ServiceConst;
import com.jalveria.android.agentapp.service.parser.BiddingInfoParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the sponsor bidding for an order; the reply is the new bidding.
 */
public class RequestPostStartBidding extends AbsApiRequest<BiddingInfo, BiddingInfoParser> {

    private final String orderId;

    public RequestPostStartBidding(Context context, String orderId) {
        super(context, ServiceConst.API_POST_START_BIDDING, (short) 0);
        this.orderId = orderId;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            // A null orderId is not sent as null: org.json removes the key, so the body goes out
            // empty.
            json.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected BiddingInfoParser initParser(String json) {
        return new BiddingInfoParser(json);
    }
}
