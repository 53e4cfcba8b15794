/*
 * Deletes one photo of a call capture by sending ccId and photoId as a JSON body to the
 * call-capture photo endpoint, then parses the reply as a plain string.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.StringParser;

import org.json.JSONObject;

public class RequestDeleteCallCapturePhoto extends AbsApiRequest<String,StringParser> {

    private final String photoId;
    private final String ccId;

    /**
     * Arguments come as ccId then photoId, the reverse of the field order, so callers must pass
     * the capture id first.
     */
    public RequestDeleteCallCapturePhoto(Context context, String ccId, String photoId) {
        super(context, "://agentapi.example/usd/app/agentApi/callCapture/photo", (short) 3);
        this.ccId=ccId;
        this.photoId=photoId;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try{
            json.put("ccId", ccId);
            json.put("photoId", photoId);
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
