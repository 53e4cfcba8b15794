/*
 * Fetches advertiser products for an order and type by adding both as query parameters to the
 * products path, and parses the reply into a list of Vendor.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.Vendor;
import com.jalveria.android.agentapp.service.parser.AdvertiserParser;

import java.util.List;

public class RequestGetAdvertiser extends AbsApiRequest<List<Vendor>,AdvertiserParser> {

    private final String type;
    private final String orderId;
    public RequestGetAdvertiser(Context context, String orderId,String type) {
        super(context, "://agentapi.example/usd/app/agentApi/advertiser/products?", (short) 1);
        this.orderId=orderId;
        this.type=type;
    }

    @Override
    protected String buildUrl(){
        String url = super.buildUrl();
        // Relies on the constructor's path ending in "?", because the parameters are added with no
        // separator of their own. orderId "12" and type "A" give products?orderId=12&type=A.
        url += "orderId="+orderId+"&type="+type;
        return url;
    }

    @Override
    protected AdvertiserParser initParser(String json) {
        return new AdvertiserParser(json);
    }
}
