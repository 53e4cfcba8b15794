/*
 * Shows sign orders in a paged list, with one SignOrderV2Holder per row, inflated from
 * item_sign_order_layout and given the shared click listener. Binding near the end of the list
 * asks the caller to load more rows. Also defines screenScale, the dp-to-pixel helper both holders
 * use to size thumbnails.
 */
package com.jalveria.android.agentapp.feature.signorder.v2.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.jalveria.android.agentapp.R
import com.jalveria.android.agentapp.adapter.AbsBaseAdapter
import com.jalveria.android.agentapp.feature.signorder.shared.v2.SignOrderV2

import kotlin.math.roundToInt

class SignOrderAdapter(
    context: Context,
    private val onLoanMore: (position: Int) -> Unit,
    private val itemClickListener: AbsBaseAdapter.onRecycleItemClickListener<SignOrderV2>)
    : AbsBaseAdapter<SignOrderV2, SignOrderV2Holder>(context) {
    override fun onBindViewHolder(item: SignOrderV2Holder, position: Int) {
        super.onBindViewHolder(item, position)
        // Request the next page when the second-to-last item is bound
        if (position == itemCount - 2) {
            // Passes the current item count, which is where appended rows will start; with 10
            // items, binding position 8 calls onLoanMore(10).
            onLoanMore(itemCount)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): SignOrderV2Holder {
        inflater.inflate(R.layout.item_sign_order_layout, viewGroup, false)
            .apply {
                val holder = SignOrderV2Holder(this)
                holder.setItemClickListener(itemClickListener)
                return holder
            }
    }
}

/**
 * Multiplies by the screen density and rounds, so 100 at density 2.75 gives 275 pixels.
 */
fun View.screenScale(input: Int) : Int {
    return (context.resources.displayMetrics.density * input).roundToInt()
}
