/*
 * Fetches from the call-capture languages endpoint, without parameters, a reply that
 * CallcaptureLanguageParser turns into an ArrayList of CallCaptureMessage.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.CallCaptureMessage;
import com.jalveria.android.agentapp.service.parser.CallcaptureLanguageParser;

import java.util.ArrayList;

public class RequestGetCallCaptureLanguage extends AbsApiRequest<ArrayList<CallCaptureMessage>,CallcaptureLanguageParser> {
    /**
     * No buildUrl override, so the URL is built from this path alone.
     */
    public RequestGetCallCaptureLanguage(Context context) {
        super(context, "://agentapi.example/usd/app/agentApi/callCapture/languages", (short) 1);
    }
    @Override
    protected CallcaptureLanguageParser initParser(String json) {
        return new CallcaptureLanguageParser(json);
    }
}
