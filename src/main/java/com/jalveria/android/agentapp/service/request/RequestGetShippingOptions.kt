/*
 * Fetches one sign order's shipping options: the order id is appended to the base path, and the
 * raw response goes to ShippingOptionParser.
 */
package com.jalveria.android.agentapp.service.request

import android.content.Context

import com.jalveria.android.agentapp.entity.ShippingOptions
import com.jalveria.android.agentapp.service.parser.ShippingOptionParser

/**
 * Get the shipping options of a sign order
 */
open class RequestGetShippingOptions(context: Context?, private val orderId: String) :
    AbsApiRequest<ShippingOptions, ShippingOptionParser>(context, "://jalveria.com/usd/app/agentApi/sign/shipping/orderId/", 1) {

    override fun buildUrl(): String {
        // The base path already ends in a slash, so the id needs no separator.
        return super.buildUrl() + orderId
    }

    override fun initParser(responseString: String): ShippingOptionParser {
        return ShippingOptionParser(responseString)
    }
}
