/*
 * Represents a card either as stored on the account or as just entered, in one mutable
 * Serializable bean with a getter and setter per field. Which fields are filled tells the two
 * forms apart. isDefault marks the account's default card, while cardSelected holds the choice
 * made on screen.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;

/**
 * A payment card. Stored cards carry only cardId, brand, last4 and expiry; a card entered on the
 * device also carries fullNumber and cvc until it is sent.
 */
public class CreditCard implements Serializable {
    /**
     * Fixed at 1, so a serialized card reads back after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String cardId;
    private String brand;
    private String last4;
    /**
     * Like cvc, this field is not transient, so it is written along with the rest whenever the
     * object is serialized.
     */
    private String fullNumber;
    private String cvc;
    /**
     * Expiry parts are strings, so leading zeros such as "05" are kept.
     */
    private String expMonth;
    private String expYear;
    private String nameOnCard;
    private boolean isDefault;
    /**
     * Independent of isDefault: several cards may be on an account, and this flag records which
     * one the current screen picked.
     */
    private boolean cardSelected;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getLast4() {
        return last4;
    }

    public void setLast4(String last4) {
        this.last4 = last4;
    }

    public String getFullNumber() {
        return fullNumber;
    }

    public void setFullNumber(String fullNumber) {
        this.fullNumber = fullNumber;
    }

    public String getCvc() {
        return cvc;
    }

    public void setCvc(String cvc) {
        this.cvc = cvc;
    }

    public String getExpMonth() {
        return expMonth;
    }

    public void setExpMonth(String expMonth) {
        this.expMonth = expMonth;
    }

    public String getExpYear() {
        return expYear;
    }

    public void setExpYear(String expYear) {
        this.expYear = expYear;
    }

    public String getNameOnCard() {
        return nameOnCard;
    }

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isCardSelected() {
        return cardSelected;
    }

    public void setCardSelected(boolean cardSelected) {
        this.cardSelected = cardSelected;
    }
}
