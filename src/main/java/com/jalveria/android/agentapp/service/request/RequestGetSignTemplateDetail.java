/*
 * Loads one sign template's detail as SignTemplateData, selected by a template id and a provider
 * id carried in the query string. The response is parsed by the same SignTemplateDataParser that
 * the product detail request uses.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.SignTemplateDataParser;
import com.jalveria.android.agentapp.view.sign.SignTemplateData;

public class RequestGetSignTemplateDetail extends AbsApiRequest<SignTemplateData, SignTemplateDataParser> {

    private final String templateId;
    private final String providerId;

    public RequestGetSignTemplateDetail(Context context, String templateId, String providerId) {
        super(context, "://agentportal.example/portal/app/agentApi/sign/loadV2/", (short) 1);
        this.templateId = templateId;
        this.providerId = providerId;
    }

    @Override
    protected String buildUrl() {
        // Both values are joined into the query unchanged, so template T1 and provider P2 give
        // "?id=T1&provider_id=P2".
        return super.buildUrl() + "?id=" + templateId + "&provider_id=" + providerId;
    }

    @Override
    protected SignTemplateDataParser initParser(String json) {
        return new SignTemplateDataParser(json);
    }
}
