/*
 * Requests the list of sign providers with no arguments, using only the fixed endpoint;
 * SignProviderParser turns the response body into an ArrayList of SignProvider.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.SignProvider;
import com.jalveria.android.agentapp.service.parser.SignProviderParser;

import java.util.ArrayList;

public class RequestGetSignProviders extends AbsApiRequest<ArrayList<SignProvider>, SignProviderParser> {

    public RequestGetSignProviders(Context context) {
        super(context, "://agentportal.example/portal/app/agentApi/sign/listProvider", (short) 1);
    }

    @Override
    protected SignProviderParser initParser(String json) {
        return new SignProviderParser(json);
    }
}
