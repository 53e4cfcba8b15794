/*
 * Contract for selectable order-detail entries exposing thumbnail, name, price, id and a selected
 * flag, with setId returning the interface type.
 */
package com.jalveria.android.agentapp.entity;

public interface IBaseOrderDetailItemObject {
    public abstract String getThumbnail();
    public abstract String getName();
    public abstract boolean isSelected();
    public abstract void setSelected(boolean b);
    public abstract double getPrice();
    public abstract String getId();
    public abstract IBaseOrderDetailItemObject setId(String id);
}
