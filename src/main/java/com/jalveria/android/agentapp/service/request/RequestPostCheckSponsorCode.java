/*
 * Validates a coupon code against an order by sending both values as JSON, and parses the response
 * into a Double through CouponCodeCheckResultParser.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.CouponCodeCheckResultParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPostCheckSponsorCode extends AbsApiRequest<Double, CouponCodeCheckResultParser> {

    private final String orderId;
    /**
     * This field is protected and non-final, so a subclass can replace the code before the body is
     * built.
     */
    protected String couponCode;

    public RequestPostCheckSponsorCode(Context context,
                                       String orderId,
                                       String couponCode) {
        super(context, "://agentportal.example/portal/app/agentApi/order/validateCoupon", (short) 0);
        this.orderId = orderId;
        this.couponCode = couponCode;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            // Both values go under camelCase keys, so order O1 and code C2 give
            // {"orderId":"O1","couponCode":"C2"}.
            json.put("orderId", orderId);
            json.put("couponCode", couponCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected CouponCodeCheckResultParser initParser(String json) {
        return new CouponCodeCheckResultParser(json);
    }
}
