/*
 * Holds one recurring charge as a Serializable bean. It keeps the order code and address, the
 * agent as plain text, four timestamps as strings and a total amount as a double.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;

/**
 * A recurring charge billed on an invoice.
 */
public class InvoiceRenewal implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String address;
    private String agent;
    private String createTime;
    private String completeTime;
    /**
     * The charge dates are plain strings. Comparing or sorting them means parsing them first,
     * since string order follows time order only for some formats.
     */
    private String lastChargeOn;
    private String nexChargeOn;
    private double total;

    public void setCode(String code) {
        this.code = code;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public String getLastChargeOn() {
        return lastChargeOn;
    }

    public void setLastChargeOn(String lastChargeOn) {
        this.lastChargeOn = lastChargeOn;
    }

    public String getNexChargeOn() {
        return nexChargeOn;
    }

    public void setNexChargeOn(String nexChargeOn) {
        this.nexChargeOn = nexChargeOn;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
