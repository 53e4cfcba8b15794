/*
 * Bundles the extra charges on an order with their total, the payer, a require flag and the cards
 * the payer can use. totalPrice is stored as given and is not summed from extraItems here, so keep
 * it in step with the items when changing either.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Extra charges added to an order after it was placed, who pays them and the payer's cards.
 */
public class ExtraPayemtInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private double totalPrice;
    private ArrayList<ExtraPaymentItem> extraItems;
    private String payer;
    /**
     * Whether the extra payment is required is only carried here; this class does nothing with it.
     */
    private boolean require;
    /**
     * Null until set; holds CreditCard objects, usually in their stored form.
     */
    private List<CreditCard> cardList;

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public ArrayList<ExtraPaymentItem> getExtraItems() {
        return extraItems;
    }

    public void setExtraItems(ArrayList<ExtraPaymentItem> extraItems) {
        this.extraItems = extraItems;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public boolean isRequire() {
        return require;
    }

    public void setRequire(boolean require) {
        this.require = require;
    }

    public List<CreditCard> getCardList() {
        return cardList;
    }

    public void setCardList(List<CreditCard> cardList) {
        this.cardList = cardList;
    }
}
