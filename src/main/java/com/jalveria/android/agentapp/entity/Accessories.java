/*
 * Serves an accessory both as an inventory entry and as a pick on an order. The
 * IBaseOrderDetailItemObject methods expose the id, name, price, thumbnail and selection that
 * order lists share. infoNeeded and furtherInfo carry the extra-text step. Identity rests on id:
 * equals and hashCode agree on it, so lists and sets treat two objects with the same id as one,
 * while an object without an id matches only itself.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;

/**
 * An accessory that can be added to an order; furtherInfo holds the text the agent enters when
 * the accessory needs more information (infoNeeded).
 */
public class Accessories implements Serializable, IBaseOrderDetailItemObject {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private double price;
    private String quantity;
    private String thumbnail;
    private boolean infoNeeded;
    private String furtherInfo;
    /**
     * Screen selection state; equals ignores it, so toggling it never changes which inventory item
     * an object matches.
     */
    private boolean selected;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Accessories setId(String id) {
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

    public boolean isInfoNeeded() {
        return infoNeeded;
    }

    public void setInfoNeeded(boolean infoNeeded) {
        this.infoNeeded = infoNeeded;
    }

    public String getFurtherInfo() {
        return furtherInfo;
    }

    public void setFurtherInfo(String furtherInfo) {
        this.furtherInfo = furtherInfo;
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
        // A null id falls back to reference identity, so two id-less objects never match even when
        // every other field agrees; any argument that is not an Accessories is unequal.
        return (o instanceof Accessories && id != null) ? id.equals(((Accessories) o).id) : this == o;
    }

    @Override
    public int hashCode() {
        // Keeps the equals contract: the id's hash when set, otherwise the identity hash that goes
        // with reference equality.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
