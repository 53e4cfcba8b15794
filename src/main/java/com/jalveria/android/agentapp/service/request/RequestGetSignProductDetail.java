/*
 * Fetches the detail of one sign product as SignTemplateData, putting the product id on the end of
 * the endpoint path and handing the response body to SignTemplateDataParser.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.SignTemplateDataParser;
import com.jalveria.android.agentapp.view.sign.SignTemplateData;

public class RequestGetSignProductDetail extends AbsApiRequest<SignTemplateData, SignTemplateDataParser> {

    private final String productId;

    public RequestGetSignProductDetail(Context context, String productId) {
        super(context, "://agentportal.example/portal/app/agentApi/sign/product/id/", (short) 1);
        this.productId = productId;
    }

    @Override
    protected String buildUrl() {
        // The id is appended as given as the last path segment, so id 42 adds "42" right after the
        // trailing slash.
        return super.buildUrl() + productId;
    }

    @Override
    protected SignTemplateDataParser initParser(String json) {
        return new SignTemplateDataParser(json);
    }
}
