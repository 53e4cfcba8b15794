/*
 * Fetches the same advertiser products path as RequestGetAdvertiser but parses the reply with
 * AdvertiserTypeParser, so the result is a list of VendorType instead of Vendor.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.VendorType;
import com.jalveria.android.agentapp.service.parser.AdvertiserTypeParser;

import java.util.List;

public class RequestGetAdvertiserSuccessMessage extends AbsApiRequest<List<VendorType>,AdvertiserTypeParser> {
    private final String orderId;
    private final String type;
    public RequestGetAdvertiserSuccessMessage(Context context, String orderId,String type) {
        super(context, "://agentapi.example/usd/app/agentApi/advertiser/products", (short) 1);
        this.orderId=orderId;
        this.type=type;
    }

    @Override
    protected String buildUrl() {
        String url = super.buildUrl();
        // The constructor's path has no trailing "?", so it is added here. orderId "7" and type
        // "B" yield products?orderId=7&type=B.
        url+="?orderId=" + orderId+ "&type=" + type;
        return  url;
    }
    @Override
    protected AdvertiserTypeParser initParser(String json) {
        return new AdvertiserTypeParser(json);
    }
}
