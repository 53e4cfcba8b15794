/*
 * Reads the "result" object of a fee response and copies its up, down, delivery and repair amounts
 * into one FeeItem, with getResponseResult selecting that object and parseItem mapping its four
 * numbers.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.FeeItem;

import org.json.JSONObject;

public class FeeParser extends BaseParser<FeeItem, JSONObject> {

    public FeeParser(String response) {
        super(response);
    }

    @Override
    protected JSONObject getResponseResult(JSONObject obj) {
        return getJSONObject(obj, "result");
    }

    @Override
    public FeeItem parseItem() {
        FeeItem item = new FeeItem();
        item.setUpFee(getDouble(result, "up"));
        item.setDownFee(getDouble(result, "down"));
        item.setDeliveryFee(getDouble(result, "delivery"));
        item.setRepairFee(getDouble(result, "repair"));
        return item;
    }
}
