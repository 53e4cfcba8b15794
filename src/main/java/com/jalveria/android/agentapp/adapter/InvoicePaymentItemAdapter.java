/*
 * Lists InvoicePaymentItem rows for a list widget, reusing recycled rows through a Holder kept in
 * the view tag. Each row shows the note and the value in money format, plus the date converted
 * from the server format when a date string is present. setData only replaces the list reference
 * and does not notify the widget.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.InvoicePaymentItem;
import com.jalveria.android.agentapp.utils.StringUtils;

import java.util.List;

public class InvoicePaymentItemAdapter extends BaseAdapter {

    private List<InvoicePaymentItem> data;

    private LayoutInflater inflater;

    public InvoicePaymentItemAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<InvoicePaymentItem> data) {
        this.data = data;
    }


    @Override
    public int getCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // No null guard: this is only reached for positions below getCount, which is 0 while data
        // is null.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_invoice_payment_layout, parent, false);
            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }
        InvoicePaymentItem item = (InvoicePaymentItem) getItem(position);
        holder.note.setText(item.getNote());
        holder.value.setText(StringUtils.getMoneyFormat(item.getValue()));
        // The date is hidden when it is blank. The explicit GONE branch matters for recycled rows,
        // which would otherwise keep the date of the item they showed before.
        if (!StringUtils.isBlank(item.getDate())) {
            holder.date.setText(StringUtils.converServerDateFormat(item.getDate()));
            holder.date.setVisibility(View.VISIBLE);
        } else {
            holder.date.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the three TextViews so findViewById runs once per inflated row, and stores itself as
     * the row's tag for reuse in getView.
     */
    private class Holder {
        private TextView note;
        private TextView date;
        private TextView value;

        public Holder(View convertView) {
            this.note = (TextView) convertView.findViewById(R.id.item_invoice_payment_note);
            this.date = (TextView) convertView.findViewById(R.id.item_invoice_payment_date);
            this.value = (TextView) convertView.findViewById(R.id.item_invoice_payment_value);
            convertView.setTag(this);
        }
    }
}
