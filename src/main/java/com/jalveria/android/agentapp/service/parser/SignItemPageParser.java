/*
 * Builds a FlyerTemplatePage from the "result" object of a paged response, made of the template
 * entries from its "data" array plus the "totalCount" figure. parseItem passes the array to
 * parseData. parseData converts each JSON object with parsePage into a FlyerTemplateItem holding
 * ids, category, page size and image links.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.FlyerTemplateItem;
import com.jalveria.android.agentapp.entity.FlyerTemplatePage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignItemPageParser extends BaseParser<FlyerTemplatePage, JSONObject> {

    public SignItemPageParser(String responseString) {
        super(responseString);
    }

    @Override
    protected JSONObject getResponseResult(JSONObject rootJson) {
        return getJSONObject(rootJson, "result");
    }

    @Override
    public FlyerTemplatePage parseItem() {
        // No result object means no page, so null is returned.
        if (result == null) return null;

        FlyerTemplatePage flyerTemplatePage = new FlyerTemplatePage();
        flyerTemplatePage.setData(parseData(getJSONArray(result, "data")));
        flyerTemplatePage.setTotal(getInt(result, "totalCount"));
        return flyerTemplatePage;
    }

    public ArrayList<FlyerTemplateItem> parseData(JSONArray responseEntityItems) {
        // Null or empty input gives null rather than an empty list; parseData is public, so it may
        // also be called with arrays from elsewhere.
        if (responseEntityItems == null || responseEntityItems.length() == 0) return null;

        ArrayList<FlyerTemplateItem> entityItems = new ArrayList<FlyerTemplateItem>();

        int len = responseEntityItems.length();
        for (int i = 0; i < len; i++) {
            try {
                entityItems.add(parsePage(responseEntityItems.getJSONObject(i)));
            } catch (Throwable t) {

            }
        }
        return entityItems;
    }

    private FlyerTemplateItem parsePage(JSONObject pageJson) {
        if (pageJson == null) {
            return null;
        }

        FlyerTemplateItem flyerTemplatePage = new FlyerTemplateItem();
        flyerTemplatePage.setId(getString(pageJson, "template_id"));
        flyerTemplatePage.setName(getString(pageJson, "name"));
        flyerTemplatePage.setCatId(getString(pageJson, "category_id"));
        flyerTemplatePage.setCatName(getString(pageJson, "category_name"));
        flyerTemplatePage.setPageWidth(getInt(pageJson, "width"));
        flyerTemplatePage.setPageHeight(getInt(pageJson, "height"));
        flyerTemplatePage.setThumbnail(getString(pageJson, "thumbnail"));
        flyerTemplatePage.setBackground(getString(pageJson, "image"));
        flyerTemplatePage.setCreatedDate(getString(pageJson, "created_time"));

        return flyerTemplatePage;
    }
}
