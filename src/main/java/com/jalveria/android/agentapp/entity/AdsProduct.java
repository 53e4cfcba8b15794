/*
 * Carries one advertised product as Gson reads it from JSON, with each field bound to its key by
 * @SerializedName. Only getters exist, so once parsed the object is read-only to the rest of the
 * app. Because it is Serializable, it can be passed between screens whole, together with its
 * nested coupon.
 */
package com.jalveria.android.agentapp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A vendor's advertised product, read by Gson. successMessage may hold the placeholder
 * "{scheduleddatetime}"; scheduleDateTime is "yyyy-MM-dd HH:mm:ss".
 */
public class AdsProduct implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The annotation fixes the JSON key, so the Java field can be renamed without breaking
     * parsing.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("image")
    private String image;

    @SerializedName("scheduleDateTime")
    private String scheduleDateTime;

    @SerializedName("successMessage")
    private String successMessage;

    /**
     * Stays null when the JSON has no coupon object.
     */
    @SerializedName("coupon")
    private VendorCoupon coupon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getScheduleDateTime() {
        return scheduleDateTime;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public VendorCoupon getCoupon() {
        return coupon;
    }
}
