/*
 * Holds one sponsor payment option as a Serializable bean that also serves as an order detail
 * item. The interface methods (id, name, thumbnail, price, selection) are answered from its own
 * fields, with logo used as the thumbnail and value as the price. Which of the other fields carry
 * data depends on typeSponsor. typeSponsor is fixed when the object is built, because no setter
 * exists for it.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A way to have an order or a marketing tool paid by a sponsor. typeSponsor tells the kind:
 * 0 a sponsor's coupon (name, logo, value), 1 coupon codes entered by the agent, 2 an invitation
 * sent to a sponsor, 3 a sponsor bidding.
 */
public class SponsorCoupon implements Serializable, IBaseOrderDetailItemObject {
    /**
     * Java serialization checks this value when reading. A stored object written under a different
     * value is rejected instead of loaded.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Set only by the constructor. The no-argument constructor leaves it at 0, the sponsor's
     * coupon kind.
     */
    private int typeSponsor;
    private String id;
    private String name;
    private String description;
    private String logo;
    private String website;
    private double value;
    /**
     * Write-only here: no getter in this class reads it back.
     */
    private String toolType;
    /**
     * couponCode holds one code and couponCodes holds a list. The two fields are independent, and
     * neither is ever filled from the other.
     */
    private String couponCode;
    private ArrayList<ReferalInfo> couponCodes;
    private ArrayList<ReferalInfo> referalList;
    private long invitationTime;
    private long invitationTimeout;
    /**
     * Not transient, so a serialized copy keeps whatever selection it had when it was written.
     */
    private boolean selected;

    public SponsorCoupon() {
    }

    public SponsorCoupon(int typeSponsor) {
        this.typeSponsor = typeSponsor;
    }

    public int getTypeSponsor() {
        return typeSponsor;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public SponsorCoupon setId(String id) {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * The sponsor logo is the thumbnail.
     */
    @Override
    public String getThumbnail() {
        return logo;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    /**
     * The price of a coupon is its value.
     */
    @Override
    public double getPrice() {
        return value;
    }

    public void setToolType(String toolType) {
        this.toolType = toolType;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public ArrayList<ReferalInfo> getCouponCodes() {
        return couponCodes;
    }

    public void setCouponCodes(ArrayList<ReferalInfo> couponCodes) {
        this.couponCodes = couponCodes;
    }

    public ArrayList<ReferalInfo> getReferalList() {
        return referalList;
    }

    public void setReferalList(ArrayList<ReferalInfo> referalList) {
        this.referalList = referalList;
    }

    public long getInvitationTime() {
        return invitationTime;
    }

    public void setInvitationTime(long invitationTime) {
        this.invitationTime = invitationTime;
    }

    public long getInvitationTimeout() {
        return invitationTimeout;
    }

    public void setInvitationTimeout(long invitationTimeout) {
        this.invitationTimeout = invitationTimeout;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
