/*
 * Request body that names the order, product and template for a sign reorder, serialized by Gson.
 */
package com.jalveria.android.agentapp.entity.request

import com.google.gson.annotations.SerializedName

data class SignReOrderBody(
    @SerializedName("orderId")
    val orderId: String,
    @SerializedName("productId")
    val productId: String,
    @SerializedName("templateId")
    val templateId: String
)
