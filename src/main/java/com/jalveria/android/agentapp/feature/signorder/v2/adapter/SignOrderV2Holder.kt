/*
 * Draws one sign order row: the first item's thumbnail, status, creation date, total, an action
 * button chosen by status, and an expandable nested list of all items. The expanded state lives on
 * the SignOrderV2 object itself, so a recycled holder redraws it correctly. Tapping the expand
 * button flips that flag and rebinds in place, while the action button reports the row to the
 * listener that SignOrderAdapter sets.
 */
package com.jalveria.android.agentapp.feature.signorder.v2.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalveria.android.agentapp.R
import com.jalveria.android.agentapp.adapter.holder.BaseHolder
import com.jalveria.android.agentapp.feature.signorder.shared.v2.SIGN_STATUS_COMPLETED
import com.jalveria.android.agentapp.feature.signorder.shared.v2.SIGN_STATUS_PENDING
import com.jalveria.android.agentapp.feature.signorder.shared.v2.SIGN_STATUS_WAITING_FOR_PAYMENT
import com.jalveria.android.agentapp.feature.signorder.shared.v2.SignOrderV2
import com.jalveria.android.agentapp.utils.StringUtils
import com.jalveria.android.agentapp.utils.cache.ImageCache

import java.text.SimpleDateFormat
import java.util.Date

import okhttp3.internal.toLongOrDefault

class SignOrderV2Holder(val v: View) : BaseHolder<SignOrderV2>(v) {
    private val orderImage = v.findViewById<ImageView>(R.id.item_sign_order_image)
    private val orderStatus = v.findViewById<TextView>(R.id.item_sign_order_status)
    private val orderDate = v.findViewById<TextView>(R.id.item_sign_order_date)
    private val orderTotal = v.findViewById<TextView>(R.id.item_sign_order_total_price)
    private val orderExpand = v.findViewById<TextView>(R.id.item_sign_order_expand_button)
    private val orderAction = v.findViewById<TextView>(R.id.item_sign_order_action)

    private val expandItemList = v.findViewById<RecyclerView>(R.id.item_sign_order_child_list)

    /**
     * Each holder keeps its own formatter, which uses the device's default locale and time zone.
     */
    private val dateFormat = SimpleDateFormat("MM.dd.yyyy")

    override fun bindHolder(data: SignOrderV2) {
        // The order's image is the first item's thumbnail. If items is null or empty, no image is
        // requested.
        val orderItem = data.items?.firstOrNull()
        orderItem?.let {
            ImageCache.getInstance().loadImageFromHttp(orderImage, orderItem.thumbnail, v.screenScale(100), v.screenScale(100))
        }

        orderStatus.text = data.statusText
        // Seconds to milliseconds by appending "000"
        orderDate.text = formatDate("${data.createdTime}000".toLongOrDefault(0))
        orderTotal.text = "Total: ${StringUtils.getMoneyFormat(data.totalValue)}"

        // Expanded rows hide the single image but keep its space, and show the full item list
        // instead.
        if (data.isExpand) {
            orderImage.visibility = View.INVISIBLE
            // The child adapter is built once per holder and given this order's items on each
            // bind.
            if (expandItemList.adapter == null) {
                expandItemList.adapter = SignOrderItemAdapter(v.context)
            }
            (expandItemList.adapter as SignOrderItemAdapter).apply {
                setData(data.items)
                notifyDataSetChanged()
            }
            expandItemList.visibility = View.VISIBLE
            // Shifts the three text fields left by the image's width, into the space the invisible
            // image still occupies. The collapsed branch resets this shift to 0.
            orderStatus.translationX = -orderImage.width.toFloat()
            orderDate.translationX = -orderImage.width.toFloat()
            orderTotal.translationX = -orderImage.width.toFloat()

        } else {
            orderImage.visibility = View.VISIBLE
            expandItemList.visibility = View.GONE
            orderStatus.translationX = 0f
            orderDate.translationX = 0f
            orderTotal.translationX = 0f
            orderExpand.text = "Show more"
        }


        // Pending rows show their status text on a disabled button. Waiting-for-payment and
        // completed rows get an enabled button with an action label.
        when (data.status) {
            SIGN_STATUS_PENDING -> {
                orderAction.text = data.statusText
                orderAction.isEnabled = false
                orderAction.visibility = View.VISIBLE
            }
            SIGN_STATUS_WAITING_FOR_PAYMENT -> {
                orderAction.text = "Approval/Edit"
                orderAction.isEnabled = true
                orderAction.visibility = View.VISIBLE
            }
            SIGN_STATUS_COMPLETED -> {
                orderAction.text = "Reorder"
                orderAction.isEnabled = true
                orderAction.visibility = View.VISIBLE
            }
            else -> {
                // INVISIBLE rather than GONE, so the row keeps its height and layout.
                orderAction.visibility = View.INVISIBLE
            }
        }

        // The listener is set again on each bind, so a click reports the data and dataIndex bound
        // most recently.
        orderAction.setOnClickListener {
            itemClickListener?.onItemClick(v, this.dataIndex, data)
        }

        // Changing the model's flag and rebinding keeps the expanded state when the row scrolls
        // away and comes back.
        orderExpand.setOnClickListener {
            data.isExpand = !data.isExpand
            bindHolder(data)
        }
    }

    private fun formatDate(time: Long) : String {
        return dateFormat.format(Date(time))
    }
}
