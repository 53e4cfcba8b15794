/*
 * Gson-mapped category shown as an order-detail item. Its numeric catId is exposed as a string and
 * catName as the name, empty when absent. It holds its own list of Level entries and has no price,
 * thumbnail or selection of its own.
 */
package com.jalveria.android.agentapp.entity

import com.google.gson.annotations.SerializedName

class VirtualOpenHouseCategory(
    @SerializedName("catId") val catId: Long,
    @SerializedName("catName") val catName: String?,
    @SerializedName("levels") val levels: List<Level>?
) : IBaseOrderDetailItemObject {
    override fun setId(id: String): IBaseOrderDetailItemObject {
        return this
    }

    override fun getName(): String {
        return catName ?: ""
    }

    override fun getId(): String {
        return catId.toString()
    }

    override fun getPrice(): Double {
        return 0.0
    }

    override fun setSelected(selected: Boolean) {
    }

    override fun getThumbnail(): String {
        return ""
    }

    override fun isSelected(): Boolean {
        return false
    }
}
