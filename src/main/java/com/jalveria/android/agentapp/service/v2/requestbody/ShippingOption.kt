package com.jalveria.android.agentapp.service.v2.requestbody

import com.google.gson.annotations.SerializedName

/**
 * Request body choosing the shipping option of a sign order; the keys are those of
 * RequestPostShippingOptions.
 */
data class ShippingOption(
    @SerializedName("id")
    val shippingOptionId: String,
    @SerializedName("address")
    val shippingAddress: String
)
