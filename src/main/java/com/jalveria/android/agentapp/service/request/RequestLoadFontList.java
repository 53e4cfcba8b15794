/*
 * Requests the list of available fonts with no parameters and parses the response into a List of
 * FontEntry through FontListParser.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.FontEntry;
import com.jalveria.android.agentapp.service.parser.FontListParser;

import java.util.List;

public class RequestLoadFontList extends AbsApiRequest<List<FontEntry>, FontListParser> {
    public RequestLoadFontList(Context context) {
        super(context, "://agentportal.example/portal/app/agentApi/sign/fonts", (short) 1);
    }

    @Override
    protected FontListParser initParser(String json) {
        return new FontListParser(json);
    }
}
