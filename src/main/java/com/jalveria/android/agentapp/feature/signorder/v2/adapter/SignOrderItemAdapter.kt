/*
 * Lists the product lines of one expanded sign order, each row showing a thumbnail, the item name
 * and its quantity. SignOrderV2Holder creates one instance per order row and hands it that order's
 * items through setData before each redraw.
 */
package com.jalveria.android.agentapp.feature.signorder.v2.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jalveria.android.agentapp.R
import com.jalveria.android.agentapp.adapter.AbsBaseAdapter
import com.jalveria.android.agentapp.adapter.holder.BaseHolder
import com.jalveria.android.agentapp.feature.signorder.shared.v2.SignOrderItem
import com.jalveria.android.agentapp.utils.cache.ImageCache

class SignOrderItemAdapter(context: Context) : AbsBaseAdapter<SignOrderItem, SignOrderItemAdapter.SignOrderItemHolder>(context) {
    /**
     * Every row uses item_sign_order_child_layout, and these rows get no click listener.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int) : SignOrderItemHolder {
        inflater.inflate(R.layout.item_sign_order_child_layout, viewGroup, false)
            .apply {
                return SignOrderItemHolder(this)
            }
    }

    /**
     * Looks up its three child views once when it is created, so each bind only refills them.
     */
    class SignOrderItemHolder(val v: View) : BaseHolder<SignOrderItem>(v) {
        private val image = v.findViewById<ImageView>(R.id.item_sign_order_item_image)
        private val address = v.findViewById<TextView>(R.id.item_sign_order_item_address)
        private val quantity = v.findViewById<TextView>(R.id.item_sign_order_item_quantity)

        override fun bindHolder(data: SignOrderItem) {
            // Requests a square thumbnail of 100 dp, which is 300 pixels per side at density 3.
            ImageCache.getInstance()
                .loadImageFromHttp(image, data.thumbnail, v.screenScale(100), v.screenScale(100))

            address.text = data.name
            // A quantity of 4 shows as "Qty: 4".
            quantity.text = "Qty: ${data.quantity}"
        }

    }

}
