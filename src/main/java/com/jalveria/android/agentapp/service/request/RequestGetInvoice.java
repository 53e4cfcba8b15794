/*
 * Fetches a page of invoices and parses it with InvoicePageParser into an InvoicePageItem;
 * buildUrl derives the page size from offset alone.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.InvoicePageItem;
import com.jalveria.android.agentapp.service.parser.InvoicePageParser;

public class RequestGetInvoice extends AbsApiRequest<InvoicePageItem, InvoicePageParser> {

	protected int offset;
	protected int limit = 10;

	public RequestGetInvoice(Context context, int offset) {
		super(context, "://jalveria.com/usd/app/agentApi/invoice", (short) 1);
		this.offset = offset;
	}

	@Override
	protected String buildUrl() {
		StringBuilder stringBuilder = new StringBuilder(super.buildUrl());
		stringBuilder.append("?");
		// The first page (offset 0) sends limit=10 and no offset; later pages send limit=20 plus
		// the offset, e.g. offset 10 gives ?limit=20&offset=10.
		if (offset == 0) {
			stringBuilder.append("limit=").append(10);
		} else {
			stringBuilder.append("limit=").append(20);
			stringBuilder.append("&").append("offset=").append(offset);
		}
		return stringBuilder.toString();
	}

	@Override
	protected InvoicePageParser initParser(String baseResponse) {
		return new InvoicePageParser(baseResponse);
	}
}
