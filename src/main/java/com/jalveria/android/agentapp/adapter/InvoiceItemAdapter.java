/*
 * Shows Invoice entries in a RecyclerView built on AbsBaseAdapter. Each new holder gets the stored
 * click listener, and binding the second-to-last row asks the subclass to load more, passing the
 * current item count, which gives endless paging.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.holder.InvoiceItemHolder;
import com.jalveria.android.agentapp.entity.Invoice;

public abstract class InvoiceItemAdapter extends AbsBaseAdapter<Invoice, InvoiceItemHolder> {

    private onRecycleItemClickListener<Invoice> itemClickListener;

    public InvoiceItemAdapter(Context context) {
        super(context);
    }

    public void setItemClickListener(onRecycleItemClickListener<Invoice> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(InvoiceItemHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // With 20 items, binding position 18 calls requestLoadMore(20). This fires again whenever
        // that row is rebound, so the subclass must cope with repeated requests for the same
        // count.
        if (position == getItemCount() - 2) {
            requestLoadMore(getItemCount());
        }
    }

    @Override
    public InvoiceItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        InvoiceItemHolder holder = new InvoiceItemHolder(inflater.inflate(R.layout.item_invoice_layout, parent, false));
        // The listener is handed over when the holder is created, so a listener set afterwards
        // does not reach holders that already exist.
        holder.setItemClickListener(itemClickListener);
        return holder;
    }

    protected abstract void requestLoadMore(int totalCount);
}
