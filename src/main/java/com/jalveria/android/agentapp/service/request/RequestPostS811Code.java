/*
 * Builds a three-field body from the constructor values and reads the reply as a plain
 * StringParser. If building fails, it returns null instead of a partial object.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.StringParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts an order's 811 code with a deadline to the enter811Code endpoint.
 */
public class RequestPostS811Code extends AbsApiRequest<String, StringParser> {

    private final String orderId;
    private final String code;
    private final long schedule;

    public RequestPostS811Code(Context context, String orderId, String code,
                               long schedule) {
        super(context, "://agentportal.example/usd/app/agentApi/order/enter811Code", (short) 0);
        this.orderId = orderId;
        this.code = code;
        this.schedule = schedule;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("orderId", orderId);
            json.put("code", code);
            // A schedule of 0 is sent as the string asap and any other value as a number, e.g. 0
            // gives deadline: asap and 90 gives deadline: 90. The conditional boxes both branches
            // to Object for put.
            json.put("deadline", schedule == 0 ? "asap" : schedule);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return json;

    }

    @Override
    protected StringParser initParser(String result) {
        return new StringParser(result);
    }
}
