/*
 * Builds an office search URL from a keyword and a page offset as query parameters on the base
 * endpoint, and parses the reply into an OfficeSearchResult. Only buildUrl is customised; the
 * values are stored by the constructor and read when the base class asks for the URL.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.OfficeSearchResult;
import com.jalveria.android.agentapp.service.parser.OfficeSearchResultParser;
import com.jalveria.android.agentapp.utils.StringUtils;

import java.net.URLEncoder;

public class RequestSearchOffice extends AbsApiRequest<OfficeSearchResult, OfficeSearchResultParser> {

    protected String keyword;
    protected int pageOffset;

    public RequestSearchOffice(Context ctx, String keyword, int pageOffset) {
        super(ctx, "://agentportal.example/usd/app/agentApi/user/searchOffice", (short) 1);

        this.keyword = keyword;
        this.pageOffset = pageOffset;
    }

    @Override
    protected String buildUrl() {
        StringBuilder strUrl = new StringBuilder(super.buildUrl());

        // operation=like always comes first, so every later parameter can start with an ampersand.
        strUrl.append("?operation=like");

        // The keyword is URL-encoded as UTF-8, so "main st" is sent as searchtext=main+st; a blank
        // keyword adds no searchtext, and an encoding failure is printed and drops only that
        // parameter.
        if (!StringUtils.isBlank(keyword)) {
            try {
                String encodedKeyword = URLEncoder.encode(keyword, "UTF-8");
                strUrl.append("&searchtext=").append(encodedKeyword);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // An offset of 0 or below is left out, while offset 20 appends &offset=20.
        if (pageOffset > 0) {
            strUrl.append("&offset=").append(pageOffset);
        }
        return strUrl.toString();
    }

    @Override
    protected OfficeSearchResultParser initParser(String jsonStr) {
        return new OfficeSearchResultParser(jsonStr);
    }
}
