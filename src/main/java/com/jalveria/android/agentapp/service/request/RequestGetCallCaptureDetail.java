/*
 * Fetches the details of one call capture by ccId from the call-capture endpoint and parses them
 * into a CallCaptureDetail.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.CallCaptureDetail;
import com.jalveria.android.agentapp.service.parser.CallCaptureDetailParser;

public class RequestGetCallCaptureDetail extends AbsApiRequest<CallCaptureDetail,CallCaptureDetailParser> {

    private final String ccId;

    public RequestGetCallCaptureDetail(Context context, String code) {
        super(context,"://agentapi.example/usd/app/agentApi/callCapture", (short) 1);
        // The code argument is what goes out as ccId in the query string.
        this.ccId=code;
    }

    @Override
    protected String buildUrl(){
        String url = super.buildUrl();
        url=url+"?ccId="+ccId;
        return url;
    }
    @Override
    protected CallCaptureDetailParser initParser(String json) {
        // Unlike the other parsers in these requests, this parser is also given the request's
        // Context.
        return new CallCaptureDetailParser(json,getContext());
    }
}
