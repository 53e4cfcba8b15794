/*
 * Holds one accessory as a Serializable bean: id, name, price and fee as doubles, two image
 * references, a creation time as text, and the user's choice as a selected flag plus a count.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;

/**
 * An accessory of a sign provider; selectedNumber is how many the user picked, fee the
 * application fee.
 */
public class SignAccessory implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private double price;
    private double fee;
    private String thumbnail;
    private String image;
    private String createdTime;
    /**
     * selected and selectedNumber are set separately and nothing here keeps them in step. An item
     * can therefore be selected with a count of 0, and any total, such as a price of 12.5 times 3
     * giving 37.5, is worked out by the caller.
     */
    private boolean selected;
    private int selectedNumber;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSelectedNumber() {
        return selectedNumber;
    }

    public void setSelectedNumber(int selectedNumber) {
        this.selectedNumber = selectedNumber;
    }
}
