/*
 * Builds the body that closes an order's bidding: buildJson puts the order id and the chosen bid's
 * id, and initParser gives the reply to PaymentOptionParser, whose PaymentOption is the result.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.PaymentOption;
import com.jalveria.android.agentapp.service.ServiceConst;
import com.jalveria.android.agentapp.service.parser.PaymentOptionParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ends the bidding of an order with the chosen bid; the reply is the order's payment option after
 * the sponsor's value is applied.
 */
public class RequestPutEndBidding extends AbsApiRequest<PaymentOption, PaymentOptionParser> {

    private final String orderId;
    private final String biddingId;

    public RequestPutEndBidding(Context context, String orderId, String biddingId) {
        super(context, ServiceConst.API_POST_END_BIDDING, (short) 2);
        this.orderId = orderId;
        this.biddingId = biddingId;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            // Neither id is checked; a null one is dropped from the body by org.json rather than
            // sent as null.
            json.put("orderId", orderId);
            json.put("biddingId", biddingId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected PaymentOptionParser initParser(String json) {
        return new PaymentOptionParser(json);
    }
}
