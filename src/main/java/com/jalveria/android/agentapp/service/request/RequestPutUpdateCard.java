/*
 * Builds an API request that sends a card id and a new expiry month and year as a JSON body to the
 * credit-card endpoint, and hands the raw reply to a StringParser. The three values are fixed in
 * the constructor and read only when the base AbsApiRequest calls buildJson.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.StringParser;

import org.json.JSONObject;

public class RequestPutUpdateCard extends AbsApiRequest<String, StringParser> {

    private final String cardId;
    private final String expMonth;
    private final String expYear;

    public RequestPutUpdateCard(Context context, String cardId, String expMonth, String expYear) {
        super(context, "://agentportal.example/usd/app/agentApi/creditCard", (short) 2);

        this.cardId = cardId;
        this.expMonth = expMonth;
        this.expYear = expYear;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("cardId", this.cardId);
            jsonObject.put("expMonth", this.expMonth);
            jsonObject.put("expYear", this.expYear);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    protected StringParser initParser(String jsonStr) {
        return new StringParser(jsonStr);
    }
}
