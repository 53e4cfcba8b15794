package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.ServiceConst;
import com.jalveria.android.agentapp.service.parser.StringParser;

/**
 * Accepts the terms and conditions for the signed-in user: a POST without a body to the same
 * path the terms are read from.
 */
public class RequestAcceptTermCondition extends AbsApiRequest<String, StringParser> {

    public RequestAcceptTermCondition(Context context) {
        // Uses the same path constant as reading the terms, so changing that constant moves both
        // requests.
        super(context, ServiceConst.API_GET_TERM_CONDITION, (short) 0);
    }

    @Override
    protected StringParser initParser(String json) {
        return new StringParser(json);
    }
}
