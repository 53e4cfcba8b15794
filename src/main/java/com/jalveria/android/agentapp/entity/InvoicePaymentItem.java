/*
 * Holds one dated money line of an invoice: the date as text, a free note and a double value.
 * Whether that value is a charge, a deduction or a payment is not encoded in this object.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;

/**
 * A deduction, an additional charge or a received payment listed on an invoice.
 */
public class InvoicePaymentItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String date;
    private String note;
    private double value;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
