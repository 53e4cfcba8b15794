/*
 * Requests extension codes from the call-capture exts path and parses the reply into a String
 * array.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.StringArrayParser;

public class RequestGetExtCode extends AbsApiRequest<String[],StringArrayParser> {

    public RequestGetExtCode(Context context) {
        super(context, "://agentapi.example/usd/app/agentApi/callCapture/exts?ccId=", (short) 1);
        // Marked not cancelable right after construction, through the base class's setCancelable.
        this.setCancelable(false);
    }
    @Override
    protected StringArrayParser initParser(String s) {
        return new StringArrayParser(s);
    }
}
