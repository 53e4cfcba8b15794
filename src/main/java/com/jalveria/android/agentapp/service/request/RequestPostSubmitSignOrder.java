/*
 * Turns one sign order into a JSON body: the provider id and an optional order id at the top, then
 * a "signs" array with one item per sign template and an "accessories" array with one item per
 * accessory, both in list order. initParser passes the reply to SignOrderLinkParser, whose String
 * is the request's result. A JSONException stops the filling where it happened, and the partly
 * filled object is still returned.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.SignAccessory;
import com.jalveria.android.agentapp.service.ServiceConst;
import com.jalveria.android.agentapp.service.parser.SignOrderLinkParser;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.view.sign.SignTemplate;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits the signs made in the editor, each with its chosen material, and the selected
 * accessories as one sign order; the reply is the payment page URL.
 */
public class RequestPostSubmitSignOrder extends AbsApiRequest<String, SignOrderLinkParser> {

    private final String providerId;
    private final String orderId;
    private final List<SignTemplate> signs;
    private final List<SignAccessory> accessories;

    public RequestPostSubmitSignOrder(Context context, String providerId, String orderId,
            List<SignTemplate> signs, List<SignAccessory> accessories) {
        super(context, ServiceConst.API_POST_SUBMIT_SIGN, (short) 0);
        this.providerId = providerId;
        this.orderId = orderId;
        this.signs = signs;
        this.accessories = accessories;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("provider_id", providerId);
            // order_id is left out when blank, as in sign creation.
            if (!StringUtils.isBlankOrNull(orderId)) {
                json.put("order_id", orderId);
            }

            // Both arrays are always put, so a null or empty signs list still sends "signs": [];
            // two templates give two items, each with product_id, material_id and quantity.
            JSONArray arrSigns = new JSONArray();
            if (signs != null) {
                for (SignTemplate sign : signs) {
                    JSONObject item = new JSONObject();
                    item.put("product_id", sign.getProductId());
                    item.put("material_id", sign.getMaterialId());
                    // The quantity sent is the template's material total, not a count of
                    // templates.
                    item.put("quantity", sign.getMaterialTotal());
                    arrSigns.put(item);
                }
            }
            json.put("signs", arrSigns);

            // The accessories list holds only the selected ones; null sends an empty array.
            JSONArray arrAccessories = new JSONArray();
            if (accessories != null) {
                for (SignAccessory accessory : accessories) {
                    JSONObject item = new JSONObject();
                    // Each accessory goes as its id with its selected number as quantity; an
                    // accessory listed twice is sent as two items, not merged.
                    item.put("id", accessory.getId());
                    item.put("quantity", accessory.getSelectedNumber());
                    arrAccessories.put(item);
                }
            }
            json.put("accessories", arrAccessories);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected SignOrderLinkParser initParser(String json) {
        return new SignOrderLinkParser(json);
    }
}
