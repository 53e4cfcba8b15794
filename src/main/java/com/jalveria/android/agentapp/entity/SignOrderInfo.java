/*
 * Holds one sign order line as Gson reads it; each field takes the JSON key named in its
 * annotation. There are only getters, so the values come from Gson's reflective reading. A missing
 * key leaves a string null and price or quantity at 0.
 */
package com.jalveria.android.agentapp.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A sign order as read by Gson: its sign product, price, quantity and image.
 */
public class SignOrderInfo {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("signProductId")
    private String signProductId;

    @SerializedName("price")
    private double price;

    @SerializedName("quantity")
    private int quantity;

    @SerializedName("image")
    private String image;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSignProductId() {
        return signProductId;
    }

    public double getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getImage() {
        return image;
    }
}
