/*
 * Describes the JSON reply to a shipping option update, as Gson reads it into nested classes. The
 * top level carries the status code, error list and detail text that BaseResponse requires, plus
 * an optional result. That result holds the updated order and a payment URL, and the order in turn
 * lists its items, each with its own shipping choice, cost and tax.
 */
package com.jalveria.android.agentapp.feature.signorder.shared.v2

import com.google.gson.annotations.SerializedName

/**
 * Only error has no SerializedName, so Gson matches it to a JSON key spelled exactly as the
 * property name; the other three keys are named explicitly.
 */
class UpdateShippingOptionResponse(

    @SerializedName("code") override val code: Int,

    @SerializedName("result") val result: Result?,

    override val error: List<Int>?,

    @SerializedName("detail") override val errorDetail: String?

) : BaseResponse {

    /**
     * Both members are nullable, so callers must handle a reply where the order or the payment URL
     * is absent.
     */
    class Result(
        @SerializedName("order") val order: Order?,

        @SerializedName("payment_url") val paymentUrl: String?
    ) {
        /**
         * Totals and tax arrive here as strings, so any arithmetic on them needs parsing first.
         */
        class Order(

            @SerializedName("approvedTime") val approvedTime: String?,

            @SerializedName("code") val code: String?,

            @SerializedName("createdTime") val createdTime: String?,

            @SerializedName("getTotalOrderWithoutTax") val getTotalOrderWithoutTax: String?,

            @SerializedName("id") val id: String?,

            @SerializedName("items") val items: List<Item?>?,

            @SerializedName("status") val status: String?,

            @SerializedName("statusText") val statusText: String?,

            @SerializedName("totalTax") val totalTax: String?,

            @SerializedName("totalValue") val totalValue: String?

        ) {
            /**
             * Most amounts are strings, but cost and shippingFee are Int and tax is Double.
             * Because these are primitives, a reply that omits them leaves them at 0 when Gson
             * fills the object, rather than null.
             */
            class Item(

                @SerializedName("completedQuantity") val completedQuantity: String?,

                @SerializedName("cost") val cost: Int,

                @SerializedName("id") val id: String?,

                @SerializedName("image") val image: String?,

                @SerializedName("name") val name: String?,

                @SerializedName("productId") val productId: String?,

                @SerializedName("quantity") val quantity: String?,

                @SerializedName("shippingFee") val shippingFee: Int,

                @SerializedName("shippingOption") val shippingOption: String?,

                @SerializedName("shippingOptionText") val shippingOptionText: String?,

                @SerializedName("shippingOptionTextAddress") val shippingOptionTextAddress: String?,

                @SerializedName("status") val status: String?,

                @SerializedName("statusText") val statusText: String?,

                @SerializedName("tax") val tax: Double,

                @SerializedName("templateId") val templateId: String?,

                @SerializedName("thumbnail") val thumbnail: String?,

                @SerializedName("totalCost") val totalCost: String?,

                @SerializedName("type") val type: String?
            )
        }
    }
}
