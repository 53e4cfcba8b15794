/*
 * Sends a request built from a single card ID and reads the reply with a plain StringParser.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.StringParser;

import org.json.JSONObject;

public class RequestPostRemoveCard extends AbsApiRequest<String, StringParser> {

    private final String cardId;

    public RequestPostRemoveCard(Context context, String cardId) {
        // The other requests here pass (short) 0 as the third base-constructor argument, but this
        // one passes (short) 3.
        super(context, "://agentportal.example/usd/app/agentApi/creditCard", (short) 3);
        this.cardId = cardId;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("cardId", cardId);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    protected StringParser initParser(String result) {
        return new StringParser(result);
    }
}
