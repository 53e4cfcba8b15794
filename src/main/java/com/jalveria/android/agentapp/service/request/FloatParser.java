package com.jalveria.android.agentapp.service.request;

import com.jalveria.android.agentapp.service.parser.BaseParser;

import org.json.JSONObject;

/**
 * Reads the root "result" as a number, like DoubleParser; kept next to RequestPostGetCoverageFee,
 * which uses it without an import.
 */
public class FloatParser extends BaseParser<Float, Float> {

    public FloatParser(String response) {
        super(response);
    }

    @Override
    public Float parseItem() {
        // Returns the value taken from the root "result"; nothing else in the reply is read.
        return result;
    }

    /**
     * Called by the base constructor, so result is fixed once construction ends.
     */
    @Override
    protected Float getResponseResult(JSONObject rootJson) {
        // The value is read as a Float, even though the key is shared with the other parsers.
        return getFloat(rootJson, JSON_KEY_RESULT);
    }
}
