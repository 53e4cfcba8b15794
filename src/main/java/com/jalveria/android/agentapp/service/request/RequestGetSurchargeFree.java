/*
 * Requests a single numeric value from the order fees endpoint with no parameters and parses the
 * response body into a Double through DoubleParser.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.DoubleParser;

public class RequestGetSurchargeFree extends AbsApiRequest<Double, DoubleParser> {

    public RequestGetSurchargeFree(Context context) {
        super(context, "://agentportal.example/portal/app/agentApi/order/fees", (short) 1);
    }

    @Override
    protected DoubleParser initParser(String json) {
        return new DoubleParser(json);
    }
}
