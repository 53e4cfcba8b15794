/*
 * Gson-mapped priced option used as an order-detail item. A missing price reads as 0.0 and missing
 * text as an empty name, while the selection flag is the only state that changes after parsing.
 */
package com.jalveria.android.agentapp.entity

import com.google.gson.annotations.SerializedName

class Level(
    @SerializedName("id") private val rawId: String,
    @SerializedName("price") private val rawPrice: Double?,
    @SerializedName("stauts") val stauts: String?,
    @SerializedName("text") val text: String?,
    @SerializedName("isSelected") private var isSelectedItem: Boolean = false
) : IBaseOrderDetailItemObject {
    override fun setSelected(selected: Boolean) {
        isSelectedItem = selected
    }

    override fun isSelected(): Boolean {
        return isSelectedItem
    }

    override fun getPrice(): Double {
        return rawPrice ?: 0.0
    }

    override fun getName(): String {
        return text ?: ""
    }

    override fun getId(): String {
        return rawId.toString()
    }

    override fun getThumbnail(): String {
        return ""
    }

    /**
     * The id is fixed once parsed: the argument is ignored and this same instance is returned.
     */
    override fun setId(id: String): Level {
        return this
    }
}
