/*
 * Builds the JSON body for a delivery order from the collected NewOrderSubmitPackageData and reads
 * the reply with PaymentOptionParser. Optional keys are left out when their value is unset.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.NewOrderSubmitPackageData;
import com.jalveria.android.agentapp.entity.PaymentOption;
import com.jalveria.android.agentapp.service.ServiceConst;
import com.jalveria.android.agentapp.service.parser.PaymentOptionParser;
import com.jalveria.android.agentapp.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Creates a delivery order from the pick-up location and the schedule step, sent with the same
 * keys as order creation; the reply is a PaymentOption.
 */
public class RequestPostCreateDeliveryOrder extends
        AbsApiRequest<PaymentOption, PaymentOptionParser> {

    private final NewOrderSubmitPackageData data;

    public RequestPostCreateDeliveryOrder(Context context, NewOrderSubmitPackageData data) {
        super(context, ServiceConst.API_POST_CREATE_DELIVERY, (short) 0);
        this.data = data;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            // getSelectedInscom() must be set; if it is null, the exception is caught and the body
            // is returned with none of the fields.
            json.put("inscomId", data.getSelectedInscom().getId());
            json.put("address", data.getAddress());
            json.put("latitude", data.getLatitude());
            json.put("longitude", data.getLongitude());

            // Sent only when true; an ordinary order leaves the key out.
            if (data.isRushOrder()) {
                json.put("rushOrder", true);
            }

            // A null note leaves the key out, since org.json's put removes a key given null;
            // voiceNote is sent only when not blank.
            json.put("note", data.getTextNote());
            if (!StringUtils.isBlank(data.getVoiceNote())) {
                json.put("voiceNote", data.getVoiceNote());
            }

            // Only the one house photo's file name is sent, wrapped in a one-element array.
            if (data.getHousePhoto() != null) {
                JSONArray arrHousePhotos = new JSONArray();
                arrHousePhotos.put(data.getHousePhoto().getFileName());
                json.put("housePhotos", arrHousePhotos);
            }

            // A deadline of 0 leaves the key out.
            if (data.getDeadline() != 0) {
                json.put("deadline", data.getDeadline());
            }

            // A NaN fee leaves out the s811 object; any other fee, 0 included, is sent with its
            // status, e.g. fee 25.0 unselected gives status no, fee 25.0.
            if (!Double.isNaN(data.getS811Fee())) {
                JSONObject objS811 = new JSONObject();
                objS811.put("status", data.isS811Select() ? "yes" : "no");
                objS811.put("fee", data.getS811Fee());
                json.put("s811", objS811);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected PaymentOptionParser initParser(String response) {
        return new PaymentOptionParser(response);
    }
}
