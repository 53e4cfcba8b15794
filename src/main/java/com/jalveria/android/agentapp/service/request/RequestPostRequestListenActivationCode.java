/*
 * Sets no body or headers of its own, so the base class's defaults apply, and it wraps the reply
 * in a plain StringParser.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.StringParser;

public class RequestPostRequestListenActivationCode extends AbsApiRequest<String, StringParser> {

    public RequestPostRequestListenActivationCode(Context context) {
        super(context, "://agentportal.example/usd/app/agentApi/user/listenToActivationCode", (short) 0);
    }

    @Override
    protected StringParser initParser(String result) {
        return new StringParser(result);
    }


}
