/*
 * Lists orders in a RecyclerView with a blank spacer row in front of them. Position 0 is an empty
 * View whose height comes from setHeaderHeight, and every later position maps to order position -
 * 1 in BaseFilterAdapter's list, so getItemCount, getItem and getItemViewType all account for that
 * one slot. Binding the second-to-last row calls the abstract requestLoadMore. getString builds
 * one line of text from an order's fields.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.holder.OrderItemHolder;
import com.jalveria.android.agentapp.entity.Order;

public abstract class OrderAdapter extends BaseFilterAdapter<Order, OrderItemHolder> {

    private onRecycleItemClickListener<Order> itemClickListener;
    /**
     * Height in pixels of the spacer row. It is read when the spacer is created and on each bind,
     * so a new value takes effect the next time position 0 is created or bound.
     */
    private int headerHeight;

    public OrderAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the spacer row at position 0.
        return super.getItemCount() + 1;
    }

    @Override
    public Order getItem(int position) {
        if (position == 0) {
            return null;
        }

        return super.getItem(position - 1);
    }

    protected abstract void requestLoadMore(int page);

    @Override
    public void onBindViewHolder(OrderItemHolder holder, int position) {
        // The spacer is bound with a null item. Any Throwable from binding is printed and dropped
        // so the sizing and load-more steps below still run.
        try {
            holder.bindHolder(getItem(position), position);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (position == 0) {
            // The spacer's layout params are replaced only when its current height differs from
            // headerHeight.
            if (holder.itemView.getHeight() != headerHeight) {
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
            }
        } else {
            // With 10 orders the count is 11, so binding position 9 triggers a load and 11, which
            // includes the spacer, is passed.
            if (position == getItemCount() - 2) {
                requestLoadMore(getItemCount());
            }
        }
    }

    public void setItemClickListener(onRecycleItemClickListener<Order> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public OrderItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is the spacer: a plain View with no click listener, wrapped in an
        // OrderItemHolder.
        if (viewType == 0) {
            View view = new View(getContext());
            view.setLayoutParams(new  RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
            return new OrderItemHolder(view);
        }

        View view = inflater.inflate(R.layout.item_order_layout, parent, false);
        OrderItemHolder holder = new OrderItemHolder(view);
        holder.setItemClickListener(itemClickListener);

        return holder;
    }

    @Override
    public String getString(Order order) {
        // Null fields appear as the text null, since Java string concatenation turns null into
        // that word.
        return order.getOrderCode() + " " + order.getAddress() + " " + order.getType() + " " + order.getInscomName() + " " + order.getOfficeName();
    }


    public void setHeaderHeight(int height) {
        headerHeight = height;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }
}
