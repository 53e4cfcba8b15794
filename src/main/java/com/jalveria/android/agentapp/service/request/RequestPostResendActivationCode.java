/*
 * Overrides only the parser, leaving body and headers to the base class, and reads the reply as a
 * plain StringParser.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.StringParser;

public class RequestPostResendActivationCode extends AbsApiRequest<String, StringParser> {

    public RequestPostResendActivationCode(Context context) {
        super(context, "://agentportal.example/usd/app/agentApi/user/resendActivationCode", (short) 0);
    }

    @Override
    protected StringParser initParser(String result) {
        return new StringParser(result);
    }


}
