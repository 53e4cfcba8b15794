/*
 * Gson-mapped accessory package carried in quantity responses. Only packageId is non-null, and
 * price arrives as a string rather than a number, unlike Level.
 */
package com.jalveria.android.agentapp.feature.signorder.shared.v2

import com.google.gson.annotations.SerializedName

class AccessoryPackageQuantity(
    @SerializedName("created") val created: String?,
    @SerializedName("image") val image: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("package_id") val packageId: String,
    @SerializedName("price") val price: String?,
    @SerializedName("thumbnail") val thumbnail: String?,
    @SerializedName("type") val type: String?
)
