/*
 * Looks up a sponsor coupon by sending a token and a coupon code in the query string.
 * InvitationSponsorCouponParser parses the response into a SponsorCoupon.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.SponsorCoupon;
import com.jalveria.android.agentapp.service.parser.InvitationSponsorCouponParser;

public class RequestGetToolSponsorInvitationDetail extends AbsApiRequest<SponsorCoupon, InvitationSponsorCouponParser> {

    private final String token;
    private final String couponCode;

    public RequestGetToolSponsorInvitationDetail(Context context, String token, String couponCode) {
        super(context, "://agentportal.example/portal/app/agentApi/sponsorMarketingToolInvitation/couponDetail", (short) 1);
        this.token = token;
        this.couponCode = couponCode;
    }

    @Override
    protected String buildUrl() {
        // Values are concatenated as given, so token abc and code SAVE5 add
        // "?token=abc&couponCode=SAVE5".
        return super.buildUrl() + "?token=" + token + "&couponCode=" + couponCode;
    }

    @Override
    protected InvitationSponsorCouponParser initParser(String json) {
        return new InvitationSponsorCouponParser(json);
    }
}
