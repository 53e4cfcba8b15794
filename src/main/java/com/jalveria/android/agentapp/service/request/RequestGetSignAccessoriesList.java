/*
 * Fetches a page of sign accessories for one provider and parses it with SignAccessoriesPageParser
 * into a SignAccessoriesPage.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.SignAccessoriesPage;
import com.jalveria.android.agentapp.service.parser.SignAccessoriesPageParser;

public class RequestGetSignAccessoriesList extends AbsApiRequest<SignAccessoriesPage, SignAccessoriesPageParser> {

	private final String providerId;
	private final int offset;

	public RequestGetSignAccessoriesList(Context context, String providerId, int offset) {
		super(context, "://jalveria.com/usd/app/agentApi/signAccessory", (short) 1);
		this.providerId = providerId;
		this.offset = offset;
	}

	@Override
	protected String buildUrl() {
		String url = super.buildUrl() +  "?provider_id=" + providerId;

		// Offset 0 sends only provider_id, leaving the page size to the server; later pages add
		// offset and limit 10, e.g. offset 10 gives ?provider_id=P&offset=10&limit=10.
		if (offset != 0) {
			url += "&offset=" + offset + "&limit=" + 10;
		}
		return url;
	}

	@Override
	protected SignAccessoriesPageParser initParser(String baseResponse) {
		return new SignAccessoriesPageParser(baseResponse);
	}
}
