package com.jalveria.android.agentapp.entity.request

import com.google.gson.annotations.SerializedName

/**
 * Request body of the sign order approval.
 */
data class ApproveOrderRequest(
    @SerializedName("orderId")
    val orderId: String
)
