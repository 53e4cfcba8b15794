/*
 * Sends the new office's name, phone, email and work type as a JSON body and reads the reply with
 * OfficeParser into an Office.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.Office;
import com.jalveria.android.agentapp.service.ServiceConst;
import com.jalveria.android.agentapp.service.parser.OfficeParser;

import org.json.JSONObject;

/**
 * Creates an office the user works for (name, phone and email from AddOfficeDialog) and returns
 * it.
 */
public class RequestPostCreateOffice extends AbsApiRequest<Office, OfficeParser> {

    private final String officeName;
    private final String officePhone;
    private final String officeEmail;
    /**
     * Used only to choose the workType value in buildJson.
     */
    private final int workingType;

    public RequestPostCreateOffice(Context context, String officeName, String officePhone,
            String officeEmail, int workingType) {
        super(context, ServiceConst.API_POST_CREATE_OFFICE, (short) 0);
        this.officeName = officeName;
        this.officePhone = officePhone;
        this.officeEmail = officeEmail;
        this.workingType = workingType;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            // Values are sent unchecked; a null one leaves its key out, since org.json's put
            // removes a key given null.
            json.put("name", officeName);
            json.put("phone", officePhone);
            json.put("email", officeEmail);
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
    protected OfficeParser initParser(String json) {
        // The created office is read from the reply by OfficeParser.
        return new OfficeParser(json);
    }
}
