package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.ServiceConst;
import com.jalveria.android.agentapp.service.parser.StringParser;

import org.json.JSONObject;

/**
 * Connects a newly registered user to an office, with the same body as changing the office.
 */
public class RequestPostConnectToOffice extends AbsApiRequest<String, StringParser> {

    private final String officeId;
    private final int workingType;

    public RequestPostConnectToOffice(Context context, String officeId, int workingType) {
        super(context, ServiceConst.API_POST_CONNECT_OFFICE, (short) 0);
        this.officeId = officeId;
        this.workingType = workingType;
    }

    /**
     * Uses the same workType mapping as RequestPostCreateOffice; keep the two in step.
     */
    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            // A null officeId leaves the key out, because org.json drops null values.
            json.put("officeId", officeId);
            // Only workingType 1 is "officePay"; any other value is sent as "agentPay".
            if (workingType == 1) {
                json.put("workType", "officePay");
            } else {
                json.put("workType", "agentPay");
            }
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
