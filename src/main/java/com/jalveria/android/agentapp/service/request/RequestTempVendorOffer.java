/*
 * Builds the JSON body that offers a vendor on an order with a scheduled time and a note; the
 * reply is not parsed into a result here. A vendor that has an id is sent by vendorId alone, while
 * one without an id is sent as its name, phone, address and type instead.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.Vendor;
import com.jalveria.android.agentapp.service.parser.StringParser;
import com.jalveria.android.agentapp.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestTempVendorOffer extends AbsApiRequest<String, StringParser> {

    private final String orderId;
    private final Vendor ownVendor;
    private final long timeInMillis;//schedule Date Time
    private final String note;

    public RequestTempVendorOffer(Context context, String orderId, Vendor vendor,
            long timeInMillis, String note) {
        super(context, "://agentportal.example/usd/app/agentApi/advertiser/tempVendorOffer", (short) 0);
        this.orderId = orderId;
        this.ownVendor = vendor;
        this.timeInMillis = timeInMillis;
        this.note = note;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();

        try {
            // With a null vendor no vendor keys are written, and only orderId, scheduleDateTime
            // and note are sent.
            if (ownVendor != null) {
                // The id check decides between the two forms, so a vendor with both an id and
                // details sends only the id.
                if (!StringUtils.isBlankOrNull(ownVendor.getId())) {
                    json.put("vendorId", ownVendor.getId());
                } else {
                    json.put("vendorName", ownVendor.getName());
                    json.put("vendorPhone", ownVendor.getPhone());
                    json.put("vendorAddress", ownVendor.getAddress());
                    json.put("vendorTypeId", ownVendor.getType());
                }
            }

            json.put("orderId", orderId);
            // Milliseconds become whole seconds by integer division, so 90,999 ms is sent as 90
            // and the remainder is dropped.
            json.put("scheduleDateTime", timeInMillis / 1000);
            json.put("note", note);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    protected StringParser initParser(String jsonStr) {
        return null;
    }
}
