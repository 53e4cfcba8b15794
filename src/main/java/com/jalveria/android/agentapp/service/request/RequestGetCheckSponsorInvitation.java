/*
 * Checks sponsor coupons for one order by calling the check-sponsor-coupon endpoint with orderId
 * as a query parameter, and parses the reply into a list of SponsorCoupon.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.SponsorCoupon;
import com.jalveria.android.agentapp.service.parser.SponsorCouponParser;

import java.util.List;

public class RequestGetCheckSponsorInvitation extends AbsApiRequest<List<SponsorCoupon>,SponsorCouponParser> {
    private final String orderId;
    public RequestGetCheckSponsorInvitation(Context context, String orderId) {
        super(context, "://agentapi.example/usd/app/agentApi/order/checkSponsorCoupon", (short) 1);
        this.orderId = orderId;
    }
    @Override
    protected String buildUrl(){
        String url = super.buildUrl();
        // The value is appended as given; orderId "5" gives checkSponsorCoupon?orderId=5.
        url = url + "?orderId="+orderId;
        return url;
    }
    @Override
    protected SponsorCouponParser initParser(String json) {
        return new SponsorCouponParser(json);
    }
}
