/*
 * Renders an invoice list row as a status badge and a date text, both chosen by the invoice
 * status. Paid shows the PAID label on a solid green background with the update time; unpaid shows
 * the agent amount in orange with the created time and an optional due line; overdue shows OVERDUE
 * or DUE NOW in red with a red due line. Any other status blanks both texts.
 */
package com.jalveria.android.agentapp.adapter.holder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.Invoice;
import com.jalveria.android.agentapp.utils.StringUtils;

public class InvoiceItemHolder extends BaseHolder<Invoice> {
    private TextView address;
    private TextView status;

    public InvoiceItemHolder(View itemView) {
        super(itemView);
        address = itemView.findViewById(R.id.item_invoice_address);
        status = itemView.findViewById(R.id.item_invoice_status);
        // The code-and-date view is hidden once here and this class never shows it again.
        itemView.findViewById(R.id.item_invoice_code_and_date).setVisibility(View.GONE);
    }

    @Override
    protected void bindHolder(Invoice model) {
        // Every status comparison ignores case, so "PAID" and "paid" both take this branch.
        if (StringUtils.equalsIgnoreCase("paid", model.getStatus())) {
            status.setText(R.string.string_PAID);
            status.setTextColor(Color.WHITE);
            status.setBackgroundResource(R.drawable.btn_invoice_price_green_solid);
            address.setText(StringUtils.converServerDateFormat(model.getUpdateTime()));
        } else {
            address.setText(StringUtils.converServerDateFormat(model.getCreatedTime()));
            // The created date comes first, then a newline, then the due line; an unpaid invoice
            // without a due date ends with the bare newline.
            address.append("\n");

            if (StringUtils.equalsIgnoreCase("unpaid", model.getStatus())) {
                status.setText(StringUtils.getMoneyFormat(model.getAgentValue()));
                status.setTextColor(Color.parseColor("#ee6d05"));
                status.setBackgroundResource(R.drawable.btn_invoice_price_green);

                if (!StringUtils.isBlankOrNull(model.getDueDate())) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append(address.getResources().getString(R.string.string_Due))
                            .append(" ")
                            .append(StringUtils.converServerDateFormat(model.getDueDate()));

                    // The span covers the whole "Due <date>" text, colouring it apart from the
                    // created date before it.
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#434343")), 0, spannableStringBuilder.length(), 0);

                    address.append(spannableStringBuilder);
                }

            } else if (StringUtils.equalsIgnoreCase("OVERDUE", model.getStatus())) {
                // Within the "OVERDUE" status, isOverDued picks between the OVERDUE and DUE NOW
                // labels.
                if (model.isOverDued()) {
                    status.setText(R.string.string_OVERDUE);
                } else {
                    status.setText(R.string.string_DUENOW);
                }

                status.setTextColor(Color.parseColor("#d10003"));
                status.setBackgroundResource(R.drawable.btn_invoice_price_red);
                if (!StringUtils.isBlankOrNull(model.getDueDate())) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append(address.getResources().getString(R.string.string_Due))
                            .append(" ")
                            .append(StringUtils.converServerDateFormat(model.getDueDate()));

                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#d30000")), 0, spannableStringBuilder.length(), 0);
                    address.append(spannableStringBuilder);
                }
            } else {
                // A status matching none of the three leaves both texts empty.
                status.setText("");
                address.setText("");
            }
        }
    }
}
