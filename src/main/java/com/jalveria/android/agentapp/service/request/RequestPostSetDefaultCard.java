/*
 * Sends the chosen card's id as the JSON body and reads the reply as a string.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.ServiceConst;
import com.jalveria.android.agentapp.service.parser.StringParser;

import org.json.JSONObject;

/**
 * Makes a stored credit card the default one.
 */
public class RequestPostSetDefaultCard extends AbsApiRequest<String, StringParser> {

    private final String cardId;

    public RequestPostSetDefaultCard(Context context, String cardId) {
        super(context, ServiceConst.API_POST_SET_DEFAULT, (short) 0);
        this.cardId = cardId;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            // A null cardId leaves the body empty, since org.json's put removes a key given null.
            json.put("cardId", cardId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected StringParser initParser(String response) {
        return new StringParser(response);
    }
}
