/*
 * Deletes one flyer product by sending its id in a JSON body to the flyer product endpoint, with
 * StringParser reading the reply as a plain string.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.StringParser;

import org.json.JSONObject;

public class RequestDeleteFlyer extends AbsApiRequest<String,StringParser> {

    private final String id;

    public RequestDeleteFlyer(Context context,String id) {
        super(context, "://agentapi.example/usd/app/agentApi/flyerProduct", (short) 3);
        this.id=id;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try{
            // A null id makes put leave the key out, so the request body is an empty object.
            json.put("id", id);
        }catch(Throwable e){
        }
        return json;
    }

    @Override
    protected StringParser initParser(String json) {
        return new StringParser(json);
    }
}
