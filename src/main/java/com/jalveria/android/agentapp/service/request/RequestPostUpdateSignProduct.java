package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.SignOrderResult;
import com.jalveria.android.agentapp.service.ServiceConst;
import com.jalveria.android.agentapp.service.parser.SignOrderResultParser;

import org.json.JSONObject;

/**
 * Saves the edited canvas of an existing sign product; the reply carries the payment URL.
 */
public class RequestPostUpdateSignProduct extends AbsApiRequest<SignOrderResult, SignOrderResultParser> {

    private final String productId;
    private final String json;

    public RequestPostUpdateSignProduct(Context context, String productId, String json) {
        super(context, ServiceConst.API_POST_UPDATE_SIGN_PRODUCT, (short) 0);
        this.productId = productId;
        this.json = json;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject objSend = new JSONObject();
        try {
            // product_id is put before the parse, so it is sent even when the canvas string cannot
            // be parsed.
            objSend.put("product_id", productId);
            // As in sign creation, the canvas string is parsed again and sent as an object; if it
            // is invalid the field is dropped.
            objSend.put("json", new JSONObject(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objSend;
    }

    @Override
    protected SignOrderResultParser initParser(String response) {
        return new SignOrderResultParser(response);
    }
}
