/*
 * Models a signpost type as a Serializable bean that implements IBaseOrderDetailItemObject, so it
 * can sit in an order's detail list beside sign lines. Its equality follows the id in the same way
 * as SignItem's. accessoriesAlwaysZero is a plain flag that this class only stores and returns.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;

/**
 * A signpost type that can be ordered; accessoriesAlwaysZero means accessories cost nothing with
 * this signpost.
 */
public class Signpost implements Serializable, IBaseOrderDetailItemObject {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private double price;
    /**
     * quantity is kept as text, as in SignItem, and nothing here parses it.
     */
    private String quantity;
    private String thumbnail;
    private String fullPhoto;
    private boolean accessoriesAlwaysZero;
    private boolean selected;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Signpost setId(String id) {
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

    public void setFullPhoto(String fullPhoto) {
        this.fullPhoto = fullPhoto;
    }

    public boolean isAccessoriesAlwaysZero() {
        return accessoriesAlwaysZero;
    }

    public void setAccessoriesAlwaysZero(boolean accessoriesAlwaysZero) {
        this.accessoriesAlwaysZero = accessoriesAlwaysZero;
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
        // Uses identity when this id is null. Because the type test is on Signpost, a SignItem
        // sharing the id is not equal, which keeps the two kinds apart in one detail list or set.
        return (o instanceof Signpost && id != null) ? id.equals(((Signpost) o).id) : this == o;
    }

    @Override
    public int hashCode() {
        // Consistent with equals. The id must not change while the signpost is held in a
        // hash-based collection, or lookups miss it.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
