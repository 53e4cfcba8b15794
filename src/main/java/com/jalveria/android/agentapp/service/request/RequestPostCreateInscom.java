/*
 * Sends the name, phone and email of the company to add as a JSON body and reads the reply as a
 * string.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.ServiceConst;
import com.jalveria.android.agentapp.service.parser.StringParser;

import org.json.JSONObject;

/**
 * Asks for a signpost company that is not listed yet (name, phone and email from AddInscomDialog);
 * the connection to it waits for approval.
 */
public class RequestPostCreateInscom extends AbsApiRequest<String, StringParser> {

    /**
     * Values as passed in; each becomes one key of the body.
     */
    private final String inscomName;
    private final String inscomPhone;
    private final String inscomEmail;

    public RequestPostCreateInscom(Context context, String inscomName, String inscomPhone, String inscomEmail) {
        super(context, ServiceConst.API_POST_CREATE_INSCOM, (short) 0);
        this.inscomName = inscomName;
        this.inscomPhone = inscomPhone;
        this.inscomEmail = inscomEmail;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            // No checks are made here; a null value leaves its key out, since org.json's put
            // removes a key given null, and any error returns the keys put so far.
            json.put("name", inscomName);
            json.put("phone", inscomPhone);
            json.put("email", inscomEmail);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected StringParser initParser(String json) {
        return new StringParser(json);
    }
}
