/*
 * Sends an invoice id and an export type, and parses the reply into an array of strings.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.StringArrayParser;

import org.json.JSONObject;

public class RequestPostExportInvoice extends
		AbsApiRequest<String[], StringArrayParser> {

	private final String invoiceId;
	/**
	 * Protected and not final, so a subclass may reassign it; buildJson sends whatever value it
	 * holds at that moment.
	 */
	protected String type;

	public RequestPostExportInvoice(Context context, String invoiceId,
			String type) {
		super(context, "://api.example/usd/app/agentApi/invoice/export", (short) 0);
		this.invoiceId = invoiceId;
		this.type = type;
	}

	@Override
	protected JSONObject buildJson() {
		JSONObject objSend = new JSONObject();
		try {
			objSend.put("invoiceId", invoiceId);
			objSend.put("type", type);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return objSend;
	}

	@Override
	protected StringArrayParser initParser(String response) {
		return new StringArrayParser(response);
	}

}
