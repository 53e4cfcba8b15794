package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.VendorProductSchedule;
import com.jalveria.android.agentapp.service.ServiceConst;
import com.jalveria.android.agentapp.service.parser.StringParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Books an advertiser's product for an order at the scheduled time, with the same schedule keys as
 * a temporary vendor offer.
 */
public class RequestPostSelectAds extends AbsApiRequest<String, StringParser> {

    private final String orderId;
    private final VendorProductSchedule schedule;

    public RequestPostSelectAds(Context context, String orderId, VendorProductSchedule schedule) {
        super(context, ServiceConst.API_POST_SELECT_ADS_PRODUCT, (short) 0);
        this.orderId = orderId;
        this.schedule = schedule;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            // A null schedule throws NullPointerException here. The JSONException catch below does
            // not catch it, so it leaves buildJson.
            json.put("productId", schedule.getProductId());
            // The schedule time is already in seconds.
            json.put("scheduleDateTime", schedule.getTimeSeconds());
            json.put("note", schedule.getNote());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected StringParser initParser(String json) {
        return new StringParser(json);
    }
}
