/*
 * Maps the JSON reply for a single sign order onto Gson-bound classes: a status envelope typed as
 * BaseResponse, wrapping one order record and its line items. Gson matches each property by its
 * @SerializedName key, so Kotlin names can change while the key strings must stay in step with the
 * server.
 */
package com.jalveria.android.agentapp.feature.signorder.shared.v2

import com.google.gson.annotations.SerializedName

/**
 * The envelope fields satisfy BaseResponse; errorDetail is read from the JSON key detail, and
 * error is a nullable list of integer codes.
 */
data class SignOrderItemResponse(
    @SerializedName("code")
    override val code: Int,

    @SerializedName("error")
    override val error: List<Int>?,

    @SerializedName("detail")
    override val errorDetail: String?,

    @SerializedName("result")
    val result: Result
) : BaseResponse {

    /**
     * Timestamps and totalValue arrive as nullable strings, so callers parse them before comparing
     * or summing; a key missing from the JSON leaves its property null.
     */
    data class Result(
        @SerializedName("approvedTime")
        val approvedTime: String?,

        @SerializedName("code")
        val code: String?,

        @SerializedName("createdTime")
        val createdTime: String?,

        @SerializedName("id")
        val id: String?,

        @SerializedName("items")
        val items: List<Item>?,

        @SerializedName("status")
        val status: String?,

        @SerializedName("statusText")
        val statusText: String?,

        @SerializedName("totalValue")
        val totalValue: String?
    ) {
        /**
         * Numbers use mixed types here: quantities and totalCost are strings, shippingFee is Int
         * and tax is Double; cost is Any?, so Gson stores whatever its generic adapter builds,
         * such as a Double for a number.
         */
        data class Item(
            @SerializedName("accessoryId")
            val accessoryId: String?,

            @SerializedName("completedQuantity")
            val completedQuantity: String?,

            @SerializedName("cost")
            val cost: Any?,

            @SerializedName("id")
            val id: String?,

            @SerializedName("image")
            val image: String?,

            @SerializedName("name")
            val name: String?,

            @SerializedName("productId")
            val productId: String?,

            @SerializedName("quantity")
            val quantity: String?,

            @SerializedName("shippingFee")
            val shippingFee: Int?,

            @SerializedName("shippingOption")
            val shippingOption: String?,

            @SerializedName("shippingOptionText")
            val shippingOptionText: String?,

            @SerializedName("status")
            val status: String?,

            @SerializedName("statusText")
            val statusText: String?,

            @SerializedName("tax")
            val tax: Double?,

            @SerializedName("templateId")
            val templateId: String?,

            @SerializedName("thumbnail")
            val thumbnail: String?,

            @SerializedName("totalCost")
            val totalCost: String?,

            @SerializedName("type")
            val type: String?
        )
    }
}
