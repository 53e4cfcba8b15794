/*
 * Changes a sign product's status by sending its id and an action string as JSON;
 * StatusUpdateParser turns the response into the String result.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.StatusUpdateParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPostChangeProductStatus extends AbsApiRequest<String, StatusUpdateParser> {

    private final String productId;
    private final String action;

    public RequestPostChangeProductStatus(Context context, String productId, String action) {
        super(context, "://agentportal.example/portal/app/agentApi/sign/changeStatus", (short) 0);
        this.productId = productId;
        this.action = action;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            // Both values pass through unchanged under snake_case keys, so product 5 and action X
            // give {"product_id":"5","action":"X"}.
            json.put("product_id", productId);
            json.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected StatusUpdateParser initParser(String json) {
        return new StatusUpdateParser(json);
    }
}
