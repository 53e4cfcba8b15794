/*
 * Sends an order's rating to the server. The body holds the orderId, the rate and a fixed comment,
 * and the reply is read as a plain string.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.StringParser;

import org.json.JSONObject;

public class RequestPostRateOrder extends AbsApiRequest<String, StringParser>{
    final private String orderId;
    final private float rate;
    public RequestPostRateOrder(Context context, String orderId, float rate) {
        super(context, "://api.example/usd/app/agentApi/order/rateOrder", (short) 0);
        this.orderId = orderId;
        this.rate = rate;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            // The float is widened to double. A NaN rate makes put throw, so the body then lacks
            // "rate" and "comment".
            json.put("rate", rate);
            // The comment is always the single character ".", whatever the agent entered.
            json.put("comment", ".");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected StringParser initParser(String postResult) {
        return new StringParser(postResult);
    }
}
