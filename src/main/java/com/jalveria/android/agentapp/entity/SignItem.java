/*
 * Models a sign as a Serializable bean that also implements IBaseOrderDetailItemObject, so it can
 * sit in an order's detail list next to other kinds of line. Flags mark agent, rider and new
 * signs, and selected records a user's pick. Two signs with the same non-null id are equal and
 * hash alike, while a sign without an id is equal only to itself.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;

/**
 * A sign of the inventory or of an order (office, agent or rider sign). Also used for plain fee
 * lines (name and price only) and for the placeholder pages "noSign" and "newSign".
 */
public class SignItem implements Serializable, IBaseOrderDetailItemObject {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private double price;
    /**
     * quantity is a string, not a number, so whatever text is given is kept unchanged.
     */
    private String quantity;
    private String thumbnail;
    private String fullphoto;
    private String note;
    private String productId;
    private String orderId;
    private boolean agentSign;
    private boolean riderSign;
    private boolean newSign;
    private boolean selected;

    public SignItem() {
    }

    /**
     * Builds a line from a name and a price only. Every other field stays null or false, and with
     * no id the line compares equal only to itself.
     */
    public SignItem(String name, double price) {
        this.name = name;
        this.price = price;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Returns this so calls can be chained, for example new SignItem("Fee", 5).setId("7"). The
     * narrower return type still overrides the interface's setId.
     */
    @Override
    public SignItem setId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    @Override
    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setFullphoto(String fullphoto) {
        this.fullphoto = fullphoto;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public boolean isAgentSign() {
        return agentSign;
    }

    public void setAgentSign(boolean agentSign) {
        this.agentSign = agentSign;
    }

    public boolean isRiderSign() {
        return riderSign;
    }

    public void setRiderSign(boolean riderSign) {
        this.riderSign = riderSign;
    }

    public void setNewSign(boolean newSign) {
        this.newSign = newSign;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Items of one id are one item: the order's picks match a freshly loaded inventory. */
    @Override
    public boolean equals(Object o) {
        // Falls back to identity when this id is null; when this id is set but the other's is
        // null, id.equals(null) gives false. Because the type test is on SignItem, a Signpost with
        // the same id is never equal to a SignItem.
        return (o instanceof SignItem && id != null) ? id.equals(((SignItem) o).id) : this == o;
    }

    @Override
    public int hashCode() {
        // Matches equals: the id's hash when an id is set, otherwise the identity hash, so equal
        // signs always share a hash. Changing the id of a sign already held in a HashSet, or used
        // as a HashMap key, changes its hash and leaves it unfindable there.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
