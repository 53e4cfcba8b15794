/*
 * Builds the JSON body for updating a QR code's details and parses the reply into a QrCodeDetail
 * through QrCodeDetailParser. The body holds optional identifiers plus title, office, address,
 * agent contact fields and website. The values are fixed in the constructor and read only in
 * buildJson, which the base AbsApiRequest calls with the qrcode endpoint.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.QrCodeDetail;
import com.jalveria.android.agentapp.service.parser.QrCodeDetailParser;
import com.jalveria.android.agentapp.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPutUpdateQrCode extends AbsApiRequest<QrCodeDetail, QrCodeDetailParser> {

    private final String orderId;
    private final String tempCode;
    private final String address;
    private final String title;
    private final String website;
    private final String officeName;
    private final String agentName;
    private final String agentEmail;
    private final String agentPhone;

    /**
     * Parameter order (title, officeName, address, agent fields, then website last) differs from
     * field order, and every parameter is a String, so a caller that swaps two arguments still
     * compiles but sends them under the wrong keys.
     */
    public RequestPutUpdateQrCode(Context context,
            String orderId, String tempCode,
            String title, String officeName, String address,
            String agentName, String agentEmail, String agentPhone, String website) {

        super(context, "://agentportal.example/usd/app/agentApi/qrcode", (short) 2);
        this.orderId = orderId;
        this.tempCode = tempCode;
        this.title = title;
        this.officeName = officeName;
        this.address = address;
        this.agentName = agentName;
        this.agentEmail = agentEmail;
        this.agentPhone = agentPhone;
        this.website = website;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject result = new JSONObject();

        try {
            // tempCode and orderId are each sent only when not blank or null, so either, both or
            // neither may appear; a blank one is left out rather than sent as an empty string.
            if (!StringUtils.isBlankOrNull(this.tempCode)) {
                result.put("tempCode", this.tempCode);
            }

            if (!StringUtils.isBlankOrNull(this.orderId)) {
                result.put("orderId", this.orderId);
            }

            // The display fields are always put, but org.json's put drops the key when the value
            // is null, so a null field is omitted from the body rather than sent as null.
            result.put("title", this.title);
            result.put("officeName", this.officeName);
            result.put("address", this.address);
            result.put("agentName", this.agentName);
            result.put("agentEmail", this.agentEmail);
            result.put("agentPhone", this.agentPhone);
            result.put("website", this.website);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return result;
    }

    @Override
    protected QrCodeDetailParser initParser(String jsonStr) {
        return new QrCodeDetailParser(jsonStr);
    }
}
