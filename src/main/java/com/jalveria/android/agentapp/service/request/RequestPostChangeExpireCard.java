/*
 * Updates the expiry month and year of an existing card identified by its card id. It uses the
 * same creditCard endpoint as the add-card request but passes 2 instead of 0 as the base's short
 * argument.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.StringParser;

import org.json.JSONObject;

public class RequestPostChangeExpireCard extends AbsApiRequest<String, StringParser> {

    private final String cardId;
    private final String expMonth;
    private final String expYear;

    public RequestPostChangeExpireCard(Context context,
                                       String cardId,
                                       String expMonth,
                                       String expYear) {
        super(context, "://agentportal.example/portal/app/agentApi/creditCard", (short) 2);
        this.cardId = cardId;
        this.expMonth = expMonth;
        this.expYear = expYear;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        // Month and year are sent as the strings given, with no format check here. On a failure
        // the error is printed and the partly filled object is returned.
        try {
            json.put("cardId", cardId);
            json.put("expMonth", expMonth);
            json.put("expYear", expYear);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected StringParser initParser(String json) {
        return new StringParser(json);
    }
}
