/*
 * Deletes one call capture by sending its ccId in a JSON body to the call-capture endpoint,
 * passing 3 as the base constructor's short argument like the other delete requests here;
 * StringParser reads the reply as a string.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.StringParser;

import org.json.JSONObject;

public class RequestDeleteCallCapture extends AbsApiRequest<String,StringParser> {

    private final String ccId;

    public RequestDeleteCallCapture(Context context,String id) {
        super(context, "://agentapi.example/usd/app/agentApi/callCapture", (short) 3);
        ccId=id;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try{
            // A null ccId makes put drop the key, so the body is an empty object. A failing put is
            // only logged, and the body is still returned.
            json.put("ccId", ccId);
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
