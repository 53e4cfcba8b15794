/*
 * Sends the chosen shipping option and address for one sign order as a JSON body to the same path
 * the GET request reads, and decodes the reply with ShippingOptionParser.
 */
package com.jalveria.android.agentapp.service.request

import android.content.Context

import com.jalveria.android.agentapp.entity.ShippingOptions
import com.jalveria.android.agentapp.service.parser.ShippingOptionParser

import org.json.JSONObject

class RequestPostShippingOptions (context: Context?, private val orderId: String, private val optionId: String, private val address: String?) :
    AbsApiRequest<ShippingOptions, ShippingOptionParser>(context, "://jalveria.com/usd/app/agentApi/sign/shipping/orderId/", 0) {

    /**
     * This is the same URL as the GET request, posted with the body buildJson supplies.
     */
    override fun buildUrl(): String {
        return super.buildUrl() + orderId
    }

    override fun buildJson(): JSONObject? {
        val json = JSONObject()
        json.put("id", optionId)
        // org.json removes the key when the value is null, so a null address leaves the address
        // key out of the body rather than sending JSON null.
        json.put("address", address)
        return json
    }

    override fun initParser(responseString: String): ShippingOptionParser {
        return ShippingOptionParser(responseString)
    }


}
