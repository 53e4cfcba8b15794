/*
 * Fetches from the credit card endpoint, without parameters, a reply that CardListParser turns
 * into a list of CreditCard.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.CreditCard;
import com.jalveria.android.agentapp.service.parser.CardListParser;

import java.util.List;

public class RequestGetCardList extends AbsApiRequest<List<CreditCard>,CardListParser> {
    public RequestGetCardList(Context context) {
        super(context, "://agentapi.example/usd/app/agentApi/creditCard", (short) 1);
    }
    @Override
    protected CardListParser initParser(String json) {
        return new CardListParser(json);
    }
}
