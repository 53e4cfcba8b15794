package com.jalveria.android.agentapp.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A vendor (advertiser) offering products for an order, read by Gson; type is the id of its
 * vendor type. A vendor the agent enters by hand has no id.
 */
public class Vendor {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("phone")
    private String phone;

    @SerializedName("address")
    private String address;

    @SerializedName("type")
    private String type;

    @SerializedName("logo")
    private String logo;

    /**
     * Has no SerializedName, so Gson maps it by the field name "products".
     */
    private List<AdsProduct> products;

    /**
     * Null for a vendor the agent entered by hand.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getType() {
        return type;
    }

    public String getLogo() {
        return logo;
    }

    public List<AdsProduct> getProducts() {
        return products;
    }

    public void setProducts(List<AdsProduct> products) {
        this.products = products;
    }

    /**
     * The name is what the search result list shows.
     */
    @Override
    public String toString() {
        // Null when the vendor has no name.
        return name;
    }
}
