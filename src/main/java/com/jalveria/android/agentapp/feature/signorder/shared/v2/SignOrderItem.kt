/*
 * Holds one line item of a sign order as parsed from JSON by Gson, each property bound to the key
 * of the same name through its SerializedName annotation.
 */
package com.jalveria.android.agentapp.feature.signorder.shared.v2

import com.google.gson.annotations.SerializedName

/**
 * Only quantity and totalCost are var, so just those two can change after parsing. Because this is
 * a data class, equals and hashCode cover all 18 properties, so changing either one also changes
 * the item's hash. completedQuantity is read as a String, while quantity is an Int.
 */
data class SignOrderItem(
		@SerializedName("id")
		val id: String,
		@SerializedName("accessoryId")
		val accessoryId: String?,
		@SerializedName("completedQuantity")
		val completedQuantity: String,
		@SerializedName("cost")
		val cost: Double,
		@SerializedName("image")
		val image: String?,
		@SerializedName("name")
		val name: String?,
		@SerializedName("productId")
		val productId: String?,
		@SerializedName("quantity")
		var quantity: Int,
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
		var totalCost: Double,
		@SerializedName("type")
		val type: String?
)
