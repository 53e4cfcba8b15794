/*
 * Fills a renewal row of an invoice with its address, completion date, last and next charge dates,
 * and total. The constructor only looks up the five text views, and bindHolder sets each one,
 * formatting the dates with converServerDateFormat and the total with getMoneyFormat; the row has
 * no click handling of its own.
 */
package com.jalveria.android.agentapp.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.InvoiceRenewal;
import com.jalveria.android.agentapp.utils.StringUtils;

public class InvoiceRenewalItemHolder extends BaseHolder<InvoiceRenewal> {
    private TextView address;
    private TextView completedDate;
    private TextView lastChangeDate;
    private TextView nextChangeDate;
    private TextView total;

    public InvoiceRenewalItemHolder(View itemView) {
        super(itemView);
        address = itemView.findViewById(R.id.item_invoice_renewal_order_address);
        completedDate = itemView.findViewById(R.id.item_invoice_renewal_order_completed_date);
        lastChangeDate = itemView.findViewById(R.id.item_invoice_renewal_order_last_charge);
        nextChangeDate = itemView.findViewById(R.id.item_invoice_renewal_order_next_charge);
        total = itemView.findViewById(R.id.item_invoice_renewal_order_total);
    }

    @Override
    protected void bindHolder(InvoiceRenewal model) {
        address.setText(data.getAddress());
        completedDate.setText(StringUtils.converServerDateFormat(model.getCompleteTime()));
        lastChangeDate.setText(StringUtils.converServerDateFormat(model.getLastChargeOn()));
        nextChangeDate.setText(StringUtils.converServerDateFormat(model.getNexChargeOn()));
        total.setText(StringUtils.getMoneyFormat(model.getTotal()));
    }
}
