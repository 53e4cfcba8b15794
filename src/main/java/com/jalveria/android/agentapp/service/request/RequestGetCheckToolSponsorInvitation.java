/*
 * Checks one or more sponsor invitation tokens at the marketing-tool check endpoint by joining
 * them into a single token query value, and parses the reply into a list of SponsorCoupon.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.SponsorCoupon;
import com.jalveria.android.agentapp.service.parser.SponsorCouponParser;

import java.util.ArrayList;

public class RequestGetCheckToolSponsorInvitation extends AbsApiRequest<ArrayList<SponsorCoupon>,SponsorCouponParser> {
    private final String[] token;
    public RequestGetCheckToolSponsorInvitation(Context context, String... array) {
        super(context, "://agentapi.example/usd/app/agentApi/sponsorMarketingToolInvitation/checkRequest", (short) 1);
        this.token = array;
    }
    @Override
    protected String buildUrl(){
        // tokens are sent as one comma-separated query value
        String url = super.buildUrl()+ "?token=";
        // Example: tokens "a", "b" and "c" give ?token=a,b,c. With no tokens the URL ends in
        // ?token= with an empty value.
        for (int i = 0;i<token.length;i++){
            if (i==0){
                url+=token[i];
            }else{
                url += ","+token[i];
            }
        }
        return url;
    }
    @Override
    protected SponsorCouponParser initParser(String json) {
        return new SponsorCouponParser(json);
    }
}
