package com.jalveria.android.agentapp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The coupon a vendor offers on a product, read by Gson.
 */
public class VendorCoupon implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("value")
    private double value;

    public double getValue() {
        return value;
    }
}
