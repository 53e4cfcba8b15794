/*
 * Handles responses whose result is a bare number: the base constructor stores it as a Double and
 * parseItem returns it unchanged.
 */
package com.jalveria.android.agentapp.service.parser;

import org.json.JSONObject;

public class DoubleParser extends BaseParser<Double, Double> {


    public DoubleParser(String response) {
        super(response);
    }

    @Override
    public Double parseItem() {
        return result;
    }

    @Override
    protected Double getResponseResult(JSONObject rootJson) {
        return getDouble(rootJson, JSON_KEY_RESULT);
    }
}
