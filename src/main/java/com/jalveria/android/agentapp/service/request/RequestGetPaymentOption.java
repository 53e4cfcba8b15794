/*
 * Requests the payment options of one order, sending the order id as a query parameter, and parses
 * the reply with PaymentOptionParser into a PaymentOption.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.PaymentOption;
import com.jalveria.android.agentapp.service.parser.PaymentOptionParser;

public class RequestGetPaymentOption extends AbsApiRequest<PaymentOption, PaymentOptionParser> {
    private final String orderId;

    public RequestGetPaymentOption(Context context, String orderId) {
        super(context, "://jalveria.com/usd/app/agentApi/order/paymentOption", (short) 1);
        this.orderId = orderId;
    }

    @Override
    protected String buildUrl() {
        // The id is appended as is, without URL encoding.
        return super.buildUrl() + "?orderId=" + orderId;
    }

    @Override
    protected PaymentOptionParser initParser(String baseResponse) {
        return new PaymentOptionParser(baseResponse);
    }
}
