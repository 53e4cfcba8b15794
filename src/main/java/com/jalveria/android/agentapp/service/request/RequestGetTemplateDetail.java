/*
 * Fetches a flyer template's detail as FlyerEditDetail by appending the template id to the
 * endpoint path; TemplateDetailParser turns the response into the result.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.FlyerEditDetail;
import com.jalveria.android.agentapp.service.parser.TemplateDetailParser;

public class RequestGetTemplateDetail extends AbsApiRequest<FlyerEditDetail, TemplateDetailParser> {

    private final String templateId;

    public RequestGetTemplateDetail(Context context, String templateId) {
        super(context, "://agentportal.example/portal/app/agentApi/flyerProduct/getAreaByTemplateId/id/", (short) 1);
        this.templateId = templateId;
    }

    @Override
    protected String buildUrl() {
        // The id becomes the final path segment, so id 7 ends the path with "/id/7".
        return super.buildUrl() + templateId;
    }

    @Override
    protected TemplateDetailParser initParser(String json) {
        return new TemplateDetailParser(json);
    }
}
