/*
 * Shows Office entries in a RecyclerView through AbsBaseAdapter, inflating one row layout per
 * item. The click listener is passed to each holder only in onCreateViewHolder, so it must be set
 * before rows are created. Binding a row near the end calls requestLoadMore.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.holder.OfficeItemHolder;
import com.jalveria.android.agentapp.entity.Office;

public class OfficeAdapter extends AbsBaseAdapter<Office, OfficeItemHolder> {

    private AbsBaseAdapter.onRecycleItemClickListener<Office> itemClickListener;

    public OfficeAdapter(Context context) {
        super(context);
    }

    /**
     * Hook for fetching more items that subclasses override. It is called with the current item
     * count, not a page index.
     */
    protected void requestLoadMore(int page) {

    }

    @Override
    public void onBindViewHolder(OfficeItemHolder holder, int position) {
        Office office = getItem(position);
        holder.bindHolder(office, position);

        // Fires when the third-to-last row is bound. With 10 items that is position 7, and 10 is
        // passed on.
        if (position == getItemCount() - 3) {
            requestLoadMore(getItemCount());
        }
    }

    public void setItemClickListener(onRecycleItemClickListener<Office> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public OfficeItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_office_layout, parent, false);
        OfficeItemHolder holder = new OfficeItemHolder(view);
        holder.setItemClickListener(itemClickListener);
        return holder;
    }
}
