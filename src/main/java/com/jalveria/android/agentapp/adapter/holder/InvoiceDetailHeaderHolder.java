/*
 * Fills the header of an invoice detail screen from an InvoiceDetail: insurance company name,
 * optional due date, payers, total, original, deduction and addition amounts, balance due and a
 * note. The deduction and addition amounts are clickable; onClick opens a ListSelectionDialog
 * listing the matching breakdown through an InvoicePaymentItemAdapter, and does nothing when that
 * breakdown is null or empty. Each bind hides the payment-received span and rebuilds the note from
 * the label.
 */
package com.jalveria.android.agentapp.adapter.holder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.InvoicePaymentItemAdapter;
import com.jalveria.android.agentapp.dialog.ListSelectionDialog;
import com.jalveria.android.agentapp.entity.InvoiceDetail;
import com.jalveria.android.agentapp.utils.StringUtils;

public class InvoiceDetailHeaderHolder extends BaseHolder<InvoiceDetail> {
    private final TextView inscomName;
    private final TextView dueDate;
    private final View dueDateSpan;
    private final TextView payer;
    private final TextView totalValue;
    private final TextView originalValue;
    private final TextView deductionValue;
    private final TextView additionValue;
    private final View paymentReceivedSpan;
    private final TextView balanceDue;
    private final TextView note;

    public InvoiceDetailHeaderHolder(View itemView) {
        super(itemView);
        inscomName = itemView.findViewById(R.id.item_invoice_detail_header_inscom_name);
        dueDate = itemView.findViewById(R.id.item_invoice_detail_header_due_date);
        dueDateSpan = itemView.findViewById(R.id.item_invoice_detail_header_due_date_span);
        payer = itemView.findViewById(R.id.item_invoice_detail_header_payer);
        totalValue = itemView.findViewById(R.id.item_invoice_detail_header_total_value);
        originalValue = itemView.findViewById(R.id.item_invoice_detail_header_original_value);
        deductionValue = itemView.findViewById(R.id.item_invoice_detail_header_deduction_value);

        additionValue = itemView.findViewById(R.id.item_invoice_detail_header_addition_value);
        TextView paymentReceived = itemView.findViewById(R.id.item_invoice_detail_header_payment_received);
        paymentReceivedSpan = itemView.findViewById(R.id.item_invoice_detail_header_payment_received_span);
        balanceDue = itemView.findViewById(R.id.item_invoice_detail_header_balance_due);
        note = itemView.findViewById(R.id.item_invoice_detail_header_note);

        deductionValue.setOnClickListener(this);
        additionValue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseHolder's handling runs first for every tap, before the id dispatch below.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.item_invoice_detail_header_deduction_value) {
            if (data.getDeductionsInfo() != null && !data.getDeductionsInfo().isEmpty()) {
                // A new dialog and adapter are built on each tap, showing the deduction items
                // under a visible header with a Close button.
                ListSelectionDialog selectionDialog = new ListSelectionDialog(v.getContext());
                InvoicePaymentItemAdapter adapter = new InvoicePaymentItemAdapter(v.getContext());
                adapter.setData(data.getDeductionsInfo());
                selectionDialog.setAdapter(adapter);
                selectionDialog.getHeader().setText(R.string.string_Deduction_Info);
                selectionDialog.getHeader().setVisibility(View.VISIBLE);
                selectionDialog.getButton().setText(R.string.string_Close);

                selectionDialog.show();
            }
        } else if (id == R.id.item_invoice_detail_header_addition_value) {
            // Same steps as the deduction branch, with the additionals list and the Addition Info
            // header.
            if (data.getAdditionalsInfo() != null && !data.getAdditionalsInfo().isEmpty()) {
                ListSelectionDialog selectionDialog = new ListSelectionDialog(v.getContext());
                InvoicePaymentItemAdapter adapter = new InvoicePaymentItemAdapter(v.getContext());
                adapter.setData(data.getAdditionalsInfo());
                selectionDialog.setAdapter(adapter);
                selectionDialog.getHeader().setText(R.string.string_Addition_Info);
                selectionDialog.getHeader().setVisibility(View.VISIBLE);
                selectionDialog.getButton().setText(R.string.string_Close);
                selectionDialog.show();
            }
        }
    }

    @Override
    protected void bindHolder(InvoiceDetail model) {
        // getInscomInfo() is dereferenced without a check, so the model must always carry it.
        inscomName.setText(model.getInscomInfo().getName());
        // A blank due date hides the whole due-date span, label included, instead of showing an
        // empty value.
        if (!StringUtils.isBlank(model.getDueDate())) {
            dueDate.setText(StringUtils.converServerDateFormat(model.getDueDate()));
            dueDateSpan.setVisibility(View.VISIBLE);
        } else {
            dueDateSpan.setVisibility(View.GONE);
        }
        // Payer names arrive separated by ", " and each goes on its own line, so "A, B" shows as
        // two lines; blank or null clears the text so a rebound header drops old payers.
        if (!StringUtils.isBlankOrNull(model.getPayerNames()))
            payer.setText(model.getPayerNames().replace(", ", "\n"));
        else
            payer.setText("");

        totalValue.setText(StringUtils.getMoneyFormat(model.getTotalValue()));
        originalValue.setText(StringUtils.getMoneyFormat(model.getOriginalValue()));
        deductionValue.setText(StringUtils.getMoneyFormat(model.getDeductionValue()));

        additionValue.setText(StringUtils.getMoneyFormat(model.getAdditionalValue()));
        paymentReceivedSpan.setVisibility(View.GONE);

        // A status of "paid" in any case shows a zero balance whatever getBalanceDue returns.
        if (StringUtils.equalsIgnoreCase(model.getStatus(), "paid")) {
            balanceDue.setText(StringUtils.getMoneyFormat(0.0));
        } else {
            balanceDue.setText(StringUtils.getMoneyFormat(model.getBalanceDue()));
        }

        // setText resets the note before appending, so repeated binds do not pile up text.
        note.setText(R.string.string_NOTE);
        note.append(": ");
        if (!StringUtils.isBlankOrNull(model.getNote())) {
            // The body is drawn at two thirds of the label's text size, truncated to int; a 42px
            // label gives a 28px body.
            note.append(StringUtils.setTextStyle(model.getNote(), Typeface.NORMAL, (int) (note.getTextSize() * 2f / 3f)));
        }
    }
}
