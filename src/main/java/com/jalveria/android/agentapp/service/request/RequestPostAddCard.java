/*
 * Adds a payment card. The constructor captures the card fields, buildJson puts them into the JSON
 * body, and the nested AddCardParser reads the new card's id from the response's result object as
 * the String result.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.BaseParser;

import org.json.JSONObject;

public class RequestPostAddCard extends AbsApiRequest<String, RequestPostAddCard.AddCardParser> {

    private final String cardNumber;
    private final String expMonth;
    private final String expYear;
    private final String nameOnCard;
    private final String cvc;
    private final boolean isDefault;

    public RequestPostAddCard(Context context,
                              String cardNumber,
                              String expMonth,
                              String expYear,
                              String nameOnCard,
                              String cvc,
                              boolean isDefault) {
        super(context, "://agentportal.example/portal/app/agentApi/creditCard", (short) 0);
        this.cardNumber = cardNumber;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.nameOnCard = nameOnCard;
        this.cvc = cvc;
        this.isDefault = isDefault;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("cardNumber", cardNumber);
            json.put("expMonth", expMonth);
            json.put("expYear", expYear);
            json.put("nameOnCard", nameOnCard);
            json.put("cvc", cvc);
            // The flag is sent as a number, 1 for true and 0 for false, rather than as a JSON
            // boolean.
            json.put("isDefault", isDefault ? 1 : 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected AddCardParser initParser(String json) {
        return new AddCardParser(json);
    }

    /**
     * Parser whose item is the card id String and whose raw result is the JSONObject under
     * "result".
     */
    class AddCardParser extends BaseParser<String, JSONObject> {

        public AddCardParser(String json) {
            super(json);
        }

        @Override
        protected JSONObject getResponseResult(JSONObject json) {
            // Picks the object under the "result" key of the top-level response.
            return getJSONObject(json, "result");
        }

        @Override
        public String parseItem() {
            // Reads "cardId" from the inherited result cast to JSONObject, so a result holding
            // {"cardId":"c9"} gives "c9".
            return getString((JSONObject) result, "cardId");
        }
    }
}
