/*
 * Gson model of a named item, its list of package options and an optional tooltip text, tooltip
 * image and type.
 */
package com.jalveria.android.agentapp.feature.signorder.shared.v2

import com.google.gson.annotations.SerializedName

class SignPackageQuantityV2(
    @SerializedName("id")
    val id: String, @SerializedName("name")
    val name: String,
    @SerializedName("packages")
    val packages: List<Package>,
    @SerializedName("tooltip")
    val tooltip: String?,
    @SerializedName("tooltip_photo")
    val tooltipPhoto: String?,
    @SerializedName("type")
    val type: String?
) {
    /**
     * One package option with its id, a Double price and an Int quantity, mapped from the
     * snake_case key package_id.
     */
    class Package(
        @SerializedName("package_id")
        val packageId: String,
        @SerializedName("price")
        val price: Double,
        @SerializedName("quantity")
        val quantity: Int
    )
}
