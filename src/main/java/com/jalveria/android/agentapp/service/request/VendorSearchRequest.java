/*
 * Builds a vendor search URL for an order from optional name, phone and vendor type filters, and
 * parses the reply into a VendorSearchResult. orderId is always the first query parameter, and
 * each filter is appended only when it is not blank or null, so a call with only an order id
 * yields the base URL plus ?orderId and that value.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.VendorSearchResult;
import com.jalveria.android.agentapp.service.parser.VendorSearchResultParser;
import com.jalveria.android.agentapp.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class VendorSearchRequest extends AbsApiRequest<VendorSearchResult, VendorSearchResultParser> {

    private final String orderId;
    private final String name;
    private final String phoneId;
    private final String selectedVendorTypeId;

    public VendorSearchRequest(Context context, String orderId, String name,
            String phoneId, String selectedVendorTypeId) {
        super(context, "://agentportal.example/usd/app/agentApi/advertiser/tempVendor", (short) 1);
        this.orderId = orderId;
        this.name = name;
        this.phoneId = phoneId;
        this.selectedVendorTypeId = selectedVendorTypeId;
    }

    @Override
    protected String buildUrl() {
        try {
            StringBuilder strUrl = new StringBuilder(super.buildUrl());
            strUrl.append("?orderId=").append(orderId);

            if (!StringUtils.isBlankOrNull(name)) {
                // Name and phone are URL-encoded; typeId is appended as given, so characters
                // that are reserved in URLs would pass through unchanged.
                strUrl.append("&name=").append(URLEncoder.encode(name, "utf-8"));
            }

            if (!StringUtils.isBlankOrNull(phoneId)) {
                // URLEncoder turns spaces into plus signs, so phone "555 0100" is sent as
                // phone=555+0100.
                strUrl.append("&phone=").append(URLEncoder.encode(phoneId, "utf-8"));
            }

            if (!StringUtils.isBlankOrNull(selectedVendorTypeId)) {
                strUrl.append("&typeId=").append(selectedVendorTypeId);
            }

            return strUrl.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // If UTF-8 encoding is reported as unsupported, the bare base URL is returned with no
        // query parameters at all, not even orderId.
        return super.buildUrl();
    }

    @Override
    protected VendorSearchResultParser initParser(String jsonStr) {
        return new VendorSearchResultParser(jsonStr);
    }
}
