/*
 * Asks the server to bill an order later rather than charge it now. The body holds only the
 * orderId, and the reply is read as a plain string.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.StringParser;

import org.json.JSONObject;

/**
 * I will pay later
 */
public class RequestPostInvoiceLater extends AbsApiRequest<String, StringParser>{
    final private String orderId;

    public RequestPostInvoiceLater(Context context, String orderId) {
        super(context, "://api.example/usd/app/agentApi/order/invoiceLater", (short) 0);
        this.orderId = orderId;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try{
            // A null orderId makes put remove the key, so the body is then {}.
            json.put("orderId", orderId);
        }catch (Throwable e){
            // Any Throwable is logged and swallowed, so the (possibly empty) object is still
            // returned.
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected StringParser initParser(String postResult) {
        return new StringParser(postResult);
    }
}
