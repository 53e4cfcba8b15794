/*
 * Models one priced line on an order, possibly from a sponsor. It exposes id, name, price,
 * thumbnail and selection through IBaseOrderDetailItemObject, so it can sit in the same lists as
 * other order detail items. The sponsor logo doubles as the thumbnail. Unlike Accessories, equals
 * is not overridden, so two instances match only when they are the same object.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;

/**
 * A deduction or co-marketer line of an order or invoice. name is the line text; desc, logo,
 * website and sponsorName describe the sponsor; the remind fields track an unpaid co-marketer
 * invitation.
 */
public class AdditionalDeduction implements Serializable, IBaseOrderDetailItemObject {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String type;
    /**
     * A double amount, so sums over many lines can pick up binary rounding; 0.1 + 0.2 gives
     * 0.30000000000000004, so round before showing a total.
     */
    private double price;
    private String sponsorName;
    private String logo;
    private String desc;
    private String website;
    private String remindSponsorId;
    private boolean remindPayStatus;
    private int remindCount;
    private boolean selected;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public AdditionalDeduction setId(String id) {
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSponsorName(String sponsorName) {
        this.sponsorName = sponsorName;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * getLogo and getThumbnail both read this field, so setting the logo also changes the
     * thumbnail shown in item lists.
     */
    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * The sponsor logo is the line's thumbnail.
     */
    @Override
    public String getThumbnail() {
        return logo;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getRemindSponsorId() {
        return remindSponsorId;
    }

    public void setRemindSponsorId(String remindSponsorId) {
        this.remindSponsorId = remindSponsorId;
    }

    public boolean isRemindPayStatus() {
        return remindPayStatus;
    }

    public void setRemindPayStatus(boolean remindPayStatus) {
        this.remindPayStatus = remindPayStatus;
    }

    public void setRemindCount(int remindCount) {
        this.remindCount = remindCount;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        // A mutable screen flag; because equality is by reference, two copies of the same line
        // keep separate selection states.
        this.selected = selected;
    }
}
