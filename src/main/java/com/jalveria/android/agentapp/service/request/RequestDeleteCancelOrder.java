/*
 * Cancels an order by sending its code and a note as a JSON body to the order cancel endpoint,
 * then reads the reply as a plain string.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.StringParser;

import org.json.JSONObject;

public class RequestDeleteCancelOrder extends AbsApiRequest<String,StringParser> {

    private final String orderCode;
    private final String note;

    public RequestDeleteCancelOrder(Context context, String id,String note) {
        super(context, "://agentapi.example/usd/app/agentApi/order/cancel", (short) 3);
        orderCode=id;
        this.note=note;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try{
            // The id passed in goes out under the key "code", not "orderId" as in the bidding
            // cancel. A null note leaves the note key out.
            json.put("code", orderCode);
            json.put("note", note);
        }catch(Throwable e){
            e.printStackTrace();
        }
        return json;
    }
    @Override
    protected StringParser initParser(String json) {
        return new StringParser(json);
    }
}
