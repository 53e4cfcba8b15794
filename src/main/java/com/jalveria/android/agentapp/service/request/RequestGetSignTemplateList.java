/*
 * Fetches one page of sign templates for a provider as a SignTemplateList. The query is built from
 * the provider id and an offset, and the response is parsed with SignTemplatePageParser.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.SignTemplatePageParser;
import com.jalveria.android.agentapp.view.sign.SignTemplateList;

public class RequestGetSignTemplateList extends AbsApiRequest<SignTemplateList, SignTemplatePageParser> {

    private final String providerId;
    private final int offset;

    public RequestGetSignTemplateList(Context context, String providerId, int offset) {
        super(context, "://agentportal.example/portal/app/agentApi/sign/templatesV2", (short) 1);
        this.providerId = providerId;
        this.offset = offset;
    }

    @Override
    protected String buildUrl() {
        String url = super.buildUrl() + "?provider_id=" + providerId;
        // An offset of 0 sends only provider_id, with no paging keys. Any other offset, such as
        // 20, adds "&offset=20&limit=10", so each later page asks for ten items.
        if (offset != 0) {
            url += "&offset=" + offset + "&limit=10";
        }
        return url;
    }

    @Override
    protected SignTemplatePageParser initParser(String json) {
        return new SignTemplatePageParser(json);
    }
}
