/*
 * Holds one extra charge on an order, with its date, a note and a price, as a mutable Serializable
 * bean listed inside ExtraPayemtInfo.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;

public class ExtraPaymentItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Kept as text in whatever format it arrives in; nothing here parses it.
     */
    private String date;
    private String note;
    private double price;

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

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
