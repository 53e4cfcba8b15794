/*
 * Gson model of a single sign order as the server sends it, with its optional item list, optional
 * provider reference, status and total value.
 */
package com.jalveria.android.agentapp.feature.signorder.shared.v2

import com.google.gson.annotations.SerializedName
import com.jalveria.android.agentapp.entity.SignProvider

data class SignOrderV2(
    @SerializedName("approvedTime")
    val approvedTime: String,
    @SerializedName("code")
    val code: String,
    @SerializedName("createdTime")
    val createdTime: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("items")
    val items: List<SignOrderItem>?,
    @SerializedName("status")
    val status: Int,
    @SerializedName("statusText")
    val statusText: String,
    @SerializedName("totalValue")
    val totalValue: Double,
    @SerializedName("provider_id")
    val provider_id: String?,
    @SerializedName("provider")
    val provider: SignProvider?,
    var isExpand: Boolean
)
