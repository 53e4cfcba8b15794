/*
 * Request body that identifies an item, its order and the package whose quantity is updated.
 */
package com.jalveria.android.agentapp.entity.request

import com.google.gson.annotations.SerializedName

data class UpdateQuantityBody(
    @SerializedName("itemId")
    val itemId: String,
    @SerializedName("orderId")
    val orderId: String,
    @SerializedName("package_id")
    val packageId: String
)
