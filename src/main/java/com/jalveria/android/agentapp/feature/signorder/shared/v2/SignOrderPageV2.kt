/*
 * Holds one page of a paged sign-order listing, with the orders under the JSON key data and page
 * position plus per-status totals beside them.
 */
package com.jalveria.android.agentapp.feature.signorder.shared.v2

import com.google.gson.annotations.SerializedName

/**
 * totalCancel and totalPrepay arrive as strings, while the other totals are Int.
 */
data class SignOrderPageV2(
    @SerializedName("currentPage")
    val currentPage: Int,
    @SerializedName("data")
    val signOrder: ArrayList<SignOrderV2>,
    @SerializedName("itemPerPage")
    val itemPerPage: Int,
    @SerializedName("totalCancel")
    val totalCancel: String,
    @SerializedName("totalComplete")
    val totalComplete: Int,
    @SerializedName("totalCount")
    val totalCount: Int,
    @SerializedName("totalCountItem")
    val totalCountItem: Int,
    @SerializedName("totalPages")
    val totalPages: Int,
    @SerializedName("totalPending")
    val totalPending: Int,
    @SerializedName("totalPrepay")
    val totalPrepay: String
)
