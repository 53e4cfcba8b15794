/*
 * Fetches advertiser types for one order from the types endpoint, with orderId as the only query
 * parameter, and parses the reply into a list of VendorType.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.VendorType;
import com.jalveria.android.agentapp.service.parser.AdvertiserTypeParser;

import java.util.List;

public class RequestGetAdvertiserType extends AbsApiRequest<List<VendorType>,AdvertiserTypeParser>{

    private final String orderId;

    public RequestGetAdvertiserType(Context context, String orderId) {
        super(context, "://agentapi.example/usd/app/agentApi/advertiser/types", (short) 1);
        this.orderId=orderId;
    }

    @Override
    protected String buildUrl() {
        String url = super.buildUrl();
        // orderId "42" gives types?orderId=42. The value is appended as given, so a null orderId
        // becomes the text null.
        url+="?orderId=" + orderId;
        return  url;
    }

    @Override
    protected AdvertiserTypeParser initParser(String json) {
        return new AdvertiserTypeParser(json);
    }
}
