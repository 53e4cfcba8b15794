/*
 * Sends the order location, an inscomId and a sponsor flag to the sponsor-coupon endpoint, and
 * reads the reply into a list of SponsorCoupon. buildJson builds the POST body from the four
 * fields set at construction. initParser wraps the raw reply in a SponsorCouponParser.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.SponsorCoupon;
import com.jalveria.android.agentapp.service.parser.SponsorCouponParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request who can offer the coupon code for an order
 */
public class RequestPostGetSponsorCoupon extends AbsApiRequest<ArrayList<SponsorCoupon>, SponsorCouponParser>{
    final private double lat;
    final private double lon;
    final private String inscomId;
    final private boolean isToolSponsor;

    public RequestPostGetSponsorCoupon(Context context, double lat, double lon, String inscomId, boolean isToolSponsor) {
        super(context, "://api.example/usd/app/agentApi/order/sponsorCoupon", (short) 0);
        this.lat = lat;
        this.lon = lon;
        this.inscomId = inscomId;
        this.isToolSponsor = isToolSponsor;
    }

    /**
     * Convenience form that sends isMrk as false.
     */
    public RequestPostGetSponsorCoupon(Context context, double lat, double lon, String inscomId) {
        this(context, lat, lon, inscomId, false);
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("latitude", lat);
            json.put("longitude", lon);
            json.put("inscomId", inscomId);
            // The boolean goes out under the key "isMrk", not under the field's name.
            json.put("isMrk", isToolSponsor);
        } catch (JSONException e) {
            // JSONObject.put(double) throws for NaN or infinite values. In that case the error is
            // only logged and the partly built body is still returned: a NaN lat, for example,
            // leaves out longitude, inscomId and isMrk.
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected SponsorCouponParser initParser(String postResult) {
        return new SponsorCouponParser(postResult);
    }
}
