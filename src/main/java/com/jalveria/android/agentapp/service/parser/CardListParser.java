/*
 * Converts the result array into CreditCard objects. The static parseCardList does the work so it
 * can take any array, and parseItem just applies it to the stored result.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.CreditCard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardListParser extends BaseParser<List<CreditCard>, JSONArray> {

    public CardListParser(String response) {
        super(response);
    }

    public static List<CreditCard> parseCardList(JSONArray result) {
        // Null or empty input gives null; any element that throws is skipped, so an array of three
        // with one bad entry returns two cards.
        if (result != null && result.length() > 0) {
            List<CreditCard> cards = new ArrayList<CreditCard>();
            for (int i = 0, size = result.length(); i < size; i++) {
                try {
                    JSONObject json = result.getJSONObject(i);
                    cards.add(parseCreditCard(json));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return cards;
        }
        return null;
    }

    private static CreditCard parseCreditCard(JSONObject json) {
        CreditCard card = new CreditCard();
        card.setBrand(getString(json, "brand"));
        card.setCardId(getString(json, "cardId"));
        // default is 1 for the default card, and any other value, including 0, means not default.
        card.setDefault(getInt(json, "default") == 1);
        card.setExpMonth(getString(json, "expMonth"));
        card.setExpYear(getString(json, "expYear"));
        card.setLast4(getString(json, "last4"));
        card.setNameOnCard(getString(json, "nameOnCard"));
        return card;
    }

    @Override
    protected JSONArray getResponseResult(JSONObject rootJson) {
        return getJSONArray(rootJson, "result");
    }

    @Override
    public List<CreditCard> parseItem() {
        return parseCardList(result);
    }
}
