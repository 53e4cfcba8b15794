/*
 * Fetches the terms and conditions from the user endpoint with no parameters and returns the
 * response as a String via StringParser.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.StringParser;

public class RequestGetTermCondition extends AbsApiRequest<String, StringParser> {
    public RequestGetTermCondition(Context context) {
        super(context, "://agentportal.example/portal/app/agentApi/user/termAndCondition", (short) 1);
    }

    @Override
    protected StringParser initParser(String json) {
        return new StringParser(json);
    }
}
