/*
 * Deletes the message of one call capture in a given language by sending ccId and lang as a JSON
 * body to the call-capture message endpoint, then reads the reply as a plain string.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.StringParser;

import org.json.JSONObject;

public class RequestDeleteCallCaptureMessage extends AbsApiRequest<String,StringParser> {

    private final String ccId;
    private final String language;

    public RequestDeleteCallCaptureMessage(Context context, String ccId,String language) {
        super(context, "://agentapi.example/usd/app/agentApi/callCapture/message", (short) 3);
        this.ccId=ccId;
        this.language=language;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try{
            json.put("ccId", ccId);
            // Any exception from a put is logged and the partly filled object is still returned,
            // so a failure on ccId also leaves lang out.
            json.put("lang", language);
        }catch(Throwable e){
            e.printStackTrace();
        }
        return json;
    }
    @Override
    protected StringParser initParser(String json) {
        return new StringParser(json);
    }
}
