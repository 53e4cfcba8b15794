/*
 * Holds a list of shipping choices; because the class is itself an ArrayList of items, Gson can
 * read a JSON array straight into it. The overridden lookup and removal methods only forward to
 * ArrayList, so they behave as on a plain list. Items are compared by reference, since the item
 * class defines no equals.
 */
package com.jalveria.android.agentapp.entity

import com.google.gson.annotations.SerializedName

class ShippingOptions : ArrayList<ShippingOptions.ShippingOptionsItem>() {
    override fun contains(element: ShippingOptionsItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: ShippingOptionsItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: ShippingOptionsItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: ShippingOptionsItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): ShippingOptionsItem {
        return super.removeAt(index)
    }

    /**
     * Describes one shipping choice. Because shippingOptionTextAddress is typed Any?, Gson keeps
     * whatever JSON value arrives there as a generic object.
     */
    class ShippingOptionsItem(
        @SerializedName("provideAddress") val provideAddress: Boolean,
        @SerializedName("shippingFee") val shippingFee: Double,
        @SerializedName("shippingOption") val shippingOption: String,
        @SerializedName("shippingOptionText") val shippingOptionText: String,
        @SerializedName("shippingOptionTextAddress") val shippingOptionTextAddress: Any?,
        @SerializedName("shippingSelected") val shippingSelected: Boolean
    )
}
