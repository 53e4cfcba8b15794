package com.jalveria.android.agentapp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A kind of vendor (advertiser), read by Gson, with the coupon offered on it.
 */
public class VendorType implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    /**
     * Null when the reply has no "coupon"; check before calling getMaxValue.
     */
    @SerializedName("coupon")
    private CouponInfo coupon;

    /**
     * There is no no-arg constructor, so Gson builds instances without running this one. An object
     * built here has a null id and a null coupon.
     */
    public VendorType(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public CouponInfo getCoupon() {
        return coupon;
    }

    /**
     * The name is what list adapters show.
     */
    @Override
    public String toString() {
        return name;
    }

    public static class CouponInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("maxValue")
        private double maxValue;

        public double getMaxValue() {
            return maxValue;
        }
    }
}
