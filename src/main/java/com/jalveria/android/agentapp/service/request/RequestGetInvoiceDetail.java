/*
 * Requests one invoice's detail by appending the invoice id as the last path segment and parsing
 * the response with InvoiceDetailParser into an InvoiceDetail. The constructor also turns off
 * cancelation through setCancelable(false).
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.InvoiceDetail;
import com.jalveria.android.agentapp.service.parser.InvoiceDetailParser;

public class RequestGetInvoiceDetail extends AbsApiRequest<InvoiceDetail, InvoiceDetailParser> {

	private final String invoiceId;

	public RequestGetInvoiceDetail(Context context, String invoiceId) {
		super(context, "://jalveria.com/usd/app/agentApi/invoice/view/id/", (short) 1);
		this.invoiceId = invoiceId;
		setCancelable(false);
	}

	@Override
	protected String buildUrl() {
		return super.buildUrl() + invoiceId;
	}

	@Override
	protected InvoiceDetailParser initParser(String baseResponse) {
		return new InvoiceDetailParser(baseResponse);
	}

}
