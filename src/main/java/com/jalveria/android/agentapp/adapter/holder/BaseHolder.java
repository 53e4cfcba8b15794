package com.jalveria.android.agentapp.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalveria.android.agentapp.adapter.AbsBaseAdapter;
import com.jalveria.android.agentapp.view.ZoomTouchFeedBack;

/**
 * Shared RecyclerView holder base that records the bound item and its position, delegates drawing
 * to the subclass, and forwards clicks with both values to an optional listener. Every item view
 * gets a ZoomTouchFeedBack touch listener.
 */
public abstract class BaseHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected T data;
    protected int dataIndex;
    protected View contentView;
    protected AbsBaseAdapter.onRecycleItemClickListener<T> itemClickListener;

    public BaseHolder(View itemView) {
        super(itemView);
        this.contentView = itemView;
        itemView.setOnTouchListener(new ZoomTouchFeedBack());
    }

    public BaseHolder<T> setItemClickListener(AbsBaseAdapter.onRecycleItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, dataIndex, data);
        }
    }

    /**
     * Redraws with the stored item; dataIndex is left as it was.
     */
    public void rebind() {
        bindHolder(data);
    }

    public void bindHolder(T item, int dataIndex) {
        // The click handler is attached only when a listener is already set, so
        // setItemClickListener must come before binding.
        if (itemClickListener != null) {
            contentView.setOnClickListener(this);
        }
        this.dataIndex = dataIndex;
        // Stored before the subclass draws, so onClick and rebind use this item.
        this.data = item;
        bindHolder(item);
    }

    protected abstract void bindHolder(T item);

}
