/*
 * Builds a FlyerEditDetail from the "result" object, which can hold a "template" object, a "flyer"
 * object and an "areas" array, each optional. Template fields are read first, including price
 * options via parsePriceOptions. Flyer fields come next, then the areas via parseAreas and
 * parseArea, which fill in position, size, type, image, text, z-order and font data. Missing
 * sections simply leave their fields unset on the returned object.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.FlyerEditDetail;
import com.jalveria.android.agentapp.entity.PriceOption;
import com.jalveria.android.agentapp.entity.TemplateArea;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateDetailParser extends BaseParser<FlyerEditDetail, JSONObject> {

    public TemplateDetailParser(String responseString) {
        super(responseString);
    }

    @Override
    protected JSONObject getResponseResult(JSONObject rootJson) {
        return getJSONObject(rootJson, "result");
    }

    @Override
    public FlyerEditDetail parseItem() {
        // Only a missing result returns null; missing inner sections still give a FlyerEditDetail.
        if (result == null) return null;

        FlyerEditDetail flyerEdit = new FlyerEditDetail();

        JSONObject templateObject = getJSONObject(result, "template");
        if (templateObject != null) {
            flyerEdit.setTemplateId(getString(templateObject, "template_id"));
            flyerEdit.setTemplateName(getString(templateObject, "template_name"));
            flyerEdit.setCatId(getString(templateObject, "category_id"));
            flyerEdit.setCatName(getString(templateObject, "category_name"));
            flyerEdit.setPageWidth(getInt(templateObject, "width"));
            flyerEdit.setPageHeight(getInt(templateObject, "height"));
            flyerEdit.setCreatedDate(getString(templateObject, "created_time"));
            flyerEdit.setThumbnail(getString(templateObject, "template_thumbnail"));
            // This preview from "template_image" is only a first value: when a "flyer" object is
            // present its "preview" replaces it.
            flyerEdit.setTemplatePreview(getString(templateObject, "template_image"));
            flyerEdit.setBackground(getString(templateObject, "template_bg"));
            flyerEdit.setPriceOptions(parsePriceOptions(getJSONArray(templateObject, "priceOptions")));
        }

        JSONObject flyerObject = getJSONObject(result, "flyer");
        if (flyerObject != null) {
            flyerEdit.setFlyerId(getString(flyerObject, "id"));
            flyerEdit.setFlyerName(getString(flyerObject, "name"));
            // Because this runs after the template block, a saved flyer's preview wins:
            // template_image "a.png" with preview "b.png" leaves "b.png".
            flyerEdit.setTemplatePreview(getString(flyerObject, "preview"));
        }

        // Areas are read from the top level of result, not from the template or flyer objects, so
        // they are set even when both of those are absent.
        flyerEdit.setAreas(parseAreas(getJSONArray(result, "areas")));

        return flyerEdit;
    }

    private ArrayList<PriceOption> parsePriceOptions(JSONArray optionArray) {
        // Null or empty input yields null; an entry that is not a JSON object is logged and
        // dropped.
        if (optionArray == null || optionArray.length() == 0) return null;
        ArrayList<PriceOption> options = new ArrayList<PriceOption>();

        for (int i = 0; i < optionArray.length(); i++) {
            try {
                JSONObject itemObject = optionArray.getJSONObject(i);
                PriceOption option = new PriceOption();
                option.setId(getString(itemObject, "id"));
                option.setName(getString(itemObject, "name"));
                option.setPrice(getDouble(itemObject, "price"));

                options.add(option);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return options;
    }

    private ArrayList<TemplateArea> parseAreas(JSONArray itemArray) {
        // The same rule holds for areas: a missing or empty array gives null, and non-object
        // entries are logged and left out of the list.
        if (itemArray == null || itemArray.length() == 0) return null;
        ArrayList<TemplateArea> areas = new ArrayList<TemplateArea>();

        for (int i = 0; i < itemArray.length(); i++) {
            try {
                areas.add(parseArea(itemArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return areas;
    }

    private TemplateArea parseArea(JSONObject areaObject) {
        if (areaObject == null) return null;

        TemplateArea area = new TemplateArea();
        area.setId(getString(areaObject, "id"));
        area.setTemplateId(getString(areaObject, "templage_id"));
        area.setName(getString(areaObject, "name"));
        area.setX(getInt(areaObject, "pos_x"));
        area.setY(getInt(areaObject, "pos_y"));
        area.setWidth(getInt(areaObject, "width"));
        area.setHeight(getInt(areaObject, "height"));
        area.setType(getInt(areaObject, "type"));
        area.setPhotoUrl(getString(areaObject, "image"));
        area.setText(getString(areaObject, "content"));
        area.setzOrder(getInt(areaObject, "zorder"));
        // font_size is read with 9 given as getInt's default argument; the other numeric keys use
        // the two-argument getInt.
        area.setFontSize(getInt(areaObject, "font_size", 9));
        area.setFontColor(getString(areaObject, "font_color"));

        return area;
    }
}
