/*
 * Carries one billed order as a Serializable bean: identifying text, the office, agent and total
 * amounts as doubles with their statuses kept as strings, and a list of detail lines. The list can
 * be replaced whole with setItems or grown with addItems, which keeps the existing entries first.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One order billed on an invoice: its line items followed by its deductions, and the office and
 * agent shares with their paid statuses.
 */
public class InvoiceOrder implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String paidStatus;
    private String address;
    private double officeValue;
    private String officeValueStatus;
    private double agentValue;
    private String agentValueStatus;
    /**
     * totalValue is stored as given; nothing here checks it against officeValue plus agentValue.
     */
    private double totalValue;
    private String updateDate;
    private String type;
    private String officeName;
    private String agentName;
    private String inscomName;
    /**
     * Left null until setItems or addItems runs, so getItems can return null. The getter returns
     * this same list, not a copy.
     */
    private List<IBaseOrderDetailItemObject> items;

    public void setCode(String code) {
        this.code = code;
    }

    public void setPaidStatus(String paidStatus) {
        this.paidStatus = paidStatus;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setOfficeValue(double officeValue) {
        this.officeValue = officeValue;
    }

    public void setOfficeValueStatus(String officeValueStatus) {
        this.officeValueStatus = officeValueStatus;
    }

    public void setAgentValue(double agentValue) {
        this.agentValue = agentValue;
    }

    public void setAgentValueStatus(String agentValueStatus) {
        this.agentValueStatus = agentValueStatus;
    }

    public double getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(double totalValue) {
        this.totalValue = totalValue;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setInscomName(String inscomName) {
        this.inscomName = inscomName;
    }

    public List<IBaseOrderDetailItemObject> getItems() {
        return items;
    }

    public void setItems(List<IBaseOrderDetailItemObject> items) {
        this.items = items;
    }

    /**
     * Appends after the items already held; null is ignored.
     */
    public void addItems(List<IBaseOrderDetailItemObject> items) {
        // A null argument leaves the list as it was, including leaving it null.
        if (items == null) return;
        if (this.items == null) {
            // Copies into a new ArrayList instead of keeping the caller's list. Later appends then
            // never write into that list, and they work even when it was fixed-size, such as one
            // from Arrays.asList.
            this.items = new ArrayList<>(items);
        } else {
            // Adds after the current entries: with 3 held and 2 given, the result has 5, with the
            // new two at indexes 3 and 4. If setItems stored a fixed-size list, addAll here throws
            // UnsupportedOperationException.
            this.items.addAll(items);
        }
    }
}
