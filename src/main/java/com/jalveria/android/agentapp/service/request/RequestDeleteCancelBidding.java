/*
 * Cancels bidding on an order by sending its orderId as a JSON body to the bidding cancel endpoint
 * and reading the reply as a string. A failure whose error code is ERROR_BIDDING_NOT_YET_START is
 * turned into a success.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.FailMessageFactory;
import com.jalveria.android.agentapp.service.parser.StringParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestDeleteCancelBidding extends AbsApiRequest<String,StringParser> {

    private final String orderId;

    public RequestDeleteCancelBidding(Context context,String id) {
        super(context, "://agentapi.example/usd/app/agentApi/bidding/cancel", (short) 3);
        orderId=id;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    @Override
    protected void onFail(int httpResponseCode, int errorCode) {
        // The HTTP code is ignored here. Error code ERROR_BIDDING_NOT_YET_START calls onSuccess
        // with the literal "success" and skips base failure handling; every other error code goes
        // on to super.onFail.
        if(errorCode==FailMessageFactory.ERROR_BIDDING_NOT_YET_START){
            onSuccess("success");
            return;
        }
        super.onFail(httpResponseCode,errorCode);
    }
    @Override
    protected StringParser initParser(String json) {
        return new StringParser(json);
    }
}
