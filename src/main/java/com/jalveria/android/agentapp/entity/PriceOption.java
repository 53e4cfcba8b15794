package com.jalveria.android.agentapp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A price option of a flyer or a sign material: total pieces for price. Sign material options
 * are read by Gson, and the server flags the current one as selected.
 */
public class PriceOption implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    /**
     * The price covers the whole option and total is the piece count. For example, 100 pieces for
     * 25.0 comes to 0.25 each.
     */
    @SerializedName("price")
    private double price;

    @SerializedName("total")
    private int total;

    /**
     * There is no setter, so only Gson sets this. Options built through setters always read false.
     */
    @SerializedName("selected")
    private boolean selected;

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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isSelected() {
        return selected;
    }
}
