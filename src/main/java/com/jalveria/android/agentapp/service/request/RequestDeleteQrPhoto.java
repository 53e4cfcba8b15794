/*
 * Deletes a QR-code photo by name. The JSON body sent to the QR code photo endpoint carries
 * photoName and identifies the owner by orderId, tempCode or both; the reply is read as a string.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.StringParser;
import com.jalveria.android.agentapp.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestDeleteQrPhoto extends AbsApiRequest<String,StringParser> {

    private final String tempCode;
    private final String orderId;
    private final String photoName;

    public RequestDeleteQrPhoto(Context context, String photoName,String orderId,String tempCode) {
        super(context, "://agentapi.example/usd/app/agentApi/qrcode/photo", (short) 3);
        this.photoName=photoName;
        this.orderId=orderId;
        this.tempCode=tempCode;
    }
    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try{
            // Each id goes into the body only when StringUtils.isBlank rejects it. photoName is
            // always put, so if both ids are blank the body holds photoName alone, and the server
            // is left to resolve the photo from the name.
            if (!StringUtils.isBlank(orderId)){
                json.put("orderId",orderId);
            }
            if (!StringUtils.isBlank(tempCode)){
                json.put("tempCode",tempCode);
            }
            json.put("photoName",photoName);
        }catch(JSONException e){
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected StringParser initParser(String json) {
        return new StringParser(json);
    }
}
