/*
 * Flattens one InvoiceDetail into a RecyclerView list: the detail itself as the header at position
 * 0, then its orders, then its renewals, and finally a blank footer spacer that has no element in
 * the list. getItemViewType picks the type from the position and the runtime class of each
 * element, onCreateViewHolder inflates the matching holder, and onBindViewHolder casts the element
 * back according to the holder class. setData rebuilds the list but does not notify the adapter.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.holder.BaseHolder;
import com.jalveria.android.agentapp.adapter.holder.InvoiceDetailHeaderHolder;
import com.jalveria.android.agentapp.adapter.holder.InvoiceOrderItemHolder;
import com.jalveria.android.agentapp.adapter.holder.InvoiceRenewalItemHolder;
import com.jalveria.android.agentapp.entity.InvoiceDetail;
import com.jalveria.android.agentapp.entity.InvoiceOrder;
import com.jalveria.android.agentapp.entity.InvoiceRenewal;

import java.util.ArrayList;
import java.util.List;

public class InvoiceDetailAdapter extends RecyclerView.Adapter<BaseHolder<?>> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_DEFAULT_ORDER = 1;
    private static final int TYPE_RENEWAL = 2;
    private static final int TYPE_FOOTER = 3;

    private LayoutInflater inflater;
    private List<Object> data;

    public InvoiceDetailAdapter(Context context) {
        super();
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * A null detail clears the list, so getItemCount is 0 and not even the footer shows. For
     * example, a detail with 2 orders and 1 renewal gives [detail, o1, o2, r1] and an item count
     * of 5.
     */
    public void setData(InvoiceDetail invoiceDetail) {
        if (invoiceDetail == null) {
            this.data = null;
            return;
        }
        data = new ArrayList<>();
        data.add(invoiceDetail);
        if (invoiceDetail.getOrders() != null) {
            data.addAll(invoiceDetail.getOrders());
        }
        if (invoiceDetail.getRenewal() != null) {
            data.addAll(invoiceDetail.getRenewal());
        }
    }

    @Override
    public int getItemCount() {
        if (data == null) {
            return 0;
        }
        // The extra position is the footer, which has no backing element, so getItem must never be
        // called with the last position.
        return data.size() + 1;//1 footer
    }

    private Object getItem(int pos) {
        return data.get(pos);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check has to come first because data.get on the last position would be out of
        // range.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        Object item = getItem(position);
        if (item instanceof InvoiceDetail) {
            return TYPE_HEADER;
        } else if (item instanceof InvoiceRenewal) {
            return TYPE_RENEWAL;
        } else {
            return TYPE_DEFAULT_ORDER;
        }
    }

    @Override
    public BaseHolder<?> onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return new InvoiceDetailHeaderHolder(inflater.inflate(R.layout.item_invoice_detail_header_layout, parent, false));
            case TYPE_DEFAULT_ORDER:
                return new InvoiceOrderItemHolder(inflater.inflate(R.layout.item_invoice_order_layout, parent, false));
            case TYPE_RENEWAL:
                return new InvoiceRenewalItemHolder(inflater.inflate(R.layout.item_invoice_order_renewarl_layout, parent, false));
            case TYPE_FOOTER:
                // The footer is a plain full-width View with a fixed height taken from
                // invoice_footer_height, so it only adds empty space after the last row.
                View view = new View(parent.getContext());
                view.setLayoutParams(
                        new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, parent.getResources().getDimensionPixelSize(R.dimen.invoice_footer_height)));
                return new InternalFooterHolder(view);
        }
        // Reached only for a view type outside the four constants.
        return null;
    }

    @Override
    public void onBindViewHolder(BaseHolder<?> holder, int position) {
        // The footer holder matches no branch, so it is never bound and getItem is never called
        // for its position. Each holder receives the adapter position, which counts the header, so
        // the first order is bound with 1.
        if (holder instanceof InvoiceOrderItemHolder) {
            ((InvoiceOrderItemHolder) holder).bindHolder((InvoiceOrder) getItem(position), position);
        } else if (holder instanceof InvoiceDetailHeaderHolder) {
            ((InvoiceDetailHeaderHolder) holder).bindHolder((InvoiceDetail) getItem(position), position);
        } else if (holder instanceof InvoiceRenewalItemHolder) {
            ((InvoiceRenewalItemHolder) holder).bindHolder((InvoiceRenewal) getItem(position), position);
        }
    }

    /**
     * An empty holder that exists only so the footer can be returned as a BaseHolder; its bind
     * does nothing.
     */
    private class InternalFooterHolder extends BaseHolder<InvoiceDetail> {

        public InternalFooterHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindHolder(InvoiceDetail invoiceDetail) {
        }
    }
}
