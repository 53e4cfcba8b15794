package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.CallCaptureDetail;
import com.jalveria.android.agentapp.service.ServiceConst;
import com.jalveria.android.agentapp.service.parser.CallCaptureDetailParser;

/**
 * Creates an empty call capture and returns it for editing; nothing is sent in the body.
 */
public class RequestPostCreateCallCapture extends AbsApiRequest<CallCaptureDetail, CallCaptureDetailParser> {

    public RequestPostCreateCallCapture(Context context) {
        // There is no buildJson override, so this class adds nothing of its own to the request.
        super(context, ServiceConst.API_POST_CREATE_CALL_CAPTURE, (short) 0);
    }

    @Override
    protected CallCaptureDetailParser initParser(String json) {
        // Unlike the other parsers here, this one is given the request's context as well as the
        // reply.
        return new CallCaptureDetailParser(json, getContext());
    }
}
