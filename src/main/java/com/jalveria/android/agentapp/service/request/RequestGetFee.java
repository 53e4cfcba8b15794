/*
 * Describes a request for the fees of one order: the constructor fixes the endpoint path, buildUrl
 * appends the inscom and order ids as query parameters, and initParser wraps the raw response in a
 * FeeParser that yields a FeeItem.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.FeeItem;
import com.jalveria.android.agentapp.service.parser.FeeParser;

public class RequestGetFee extends AbsApiRequest<FeeItem, FeeParser> {
    private final String inscomId;
    private final String orderId;

    public RequestGetFee(Context context, String inscomId, String orderId) {
        super(context, "://jalveria.com/usd/app/agentApi/order/fees", (short) 1);
        this.inscomId = inscomId;
        this.orderId = orderId;
    }

    @Override
    protected String buildUrl() {
        return super.buildUrl() +  "?inscomId=" + inscomId + "&orderId=" + orderId;
    }

    @Override
    protected FeeParser initParser(String baseResponse) {
        return new FeeParser(baseResponse);
    }
}
