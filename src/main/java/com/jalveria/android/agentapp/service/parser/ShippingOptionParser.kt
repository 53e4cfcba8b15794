/*
 * Turns a shipping-options response into a ShippingOptions object by decoding the result text with
 * Gson.
 */
package com.jalveria.android.agentapp.service.parser

import com.google.gson.Gson
import com.jalveria.android.agentapp.entity.ShippingOptions

import org.json.JSONObject

class ShippingOptionParser(responseString: String)
    : BaseParser<ShippingOptions, String>(responseString) {

    override fun parseItem(): ShippingOptions {
        val gson = Gson()
        return gson.fromJson(result, ShippingOptions::class.java)
    }

    override fun getResponseResult(rootJson: JSONObject): String {
        // The value under the result key is taken as text, not as a nested JSONObject.
        return BaseParser.getString(rootJson, "result")
    }
}
