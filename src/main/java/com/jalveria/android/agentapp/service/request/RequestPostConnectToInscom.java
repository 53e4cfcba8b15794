/*
 * Sends the chosen company ids as a JSON array under inscom_id and reads the reply as a string.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.ServiceConst;
import com.jalveria.android.agentapp.service.parser.StringParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Connects a newly registered user to the chosen insurance companies.
 */
public class RequestPostConnectToInscom extends AbsApiRequest<String, StringParser> {

    /**
     * Ids in the order they are written to the array; duplicates are sent as given.
     */
    private final List<String> inscomIds;

    public RequestPostConnectToInscom(Context context, List<String> inscomIds) {
        super(context, ServiceConst.API_POST_CONNECT_INSCOM, (short) 0);
        this.inscomIds = inscomIds;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            // A null list is sent as an empty array.
            json.put("inscom_id", new JSONArray(inscomIds));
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
