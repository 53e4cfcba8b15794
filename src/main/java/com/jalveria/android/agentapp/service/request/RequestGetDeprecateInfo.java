/*
 * Fetches deprecation info from the settings endpoint, without parameters, and parses it into a
 * DeprecateInfo through DeprecateInfoParser.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.DeprecateInfo;
import com.jalveria.android.agentapp.service.parser.DeprecateInfoParser;

public class RequestGetDeprecateInfo extends AbsApiRequest<DeprecateInfo,DeprecateInfoParser> {
    public RequestGetDeprecateInfo(Context context) {
        // No URL override, so the path is used as given.
        super(context, "://agentapi.example/usd/app/agentApi/setting/deprecatedInfo",(short) 1);
    }

    @Override
    protected DeprecateInfoParser initParser(String s) {
        return new DeprecateInfoParser(s);
    }
}
