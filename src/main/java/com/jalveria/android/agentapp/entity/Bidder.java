/*
 * Holds one sponsor's bid on an order as a mutable Serializable bean, so a bid list can travel
 * between screens. Every field has a setter, but only the bidding id, name, price and website have
 * getters.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;

/**
 * One sponsor's bid on an order; biddingTime is the server time of the bid in milliseconds.
 */
public class Bidder implements Serializable {
    /**
     * Fixed at 1, so serialized bids still read back after compatible field changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String biddingId;
    private String sponsorId;
    private String name;
    private double price;
    /**
     * Milliseconds, like the other time values the app receives from the server.
     */
    private long biddingTime;
    private String logo;
    private String description;
    private String website;

    public String getBiddingId() {
        return biddingId;
    }

    public void setBiddingId(String biddingId) {
        this.biddingId = biddingId;
    }

    public void setSponsorId(String sponsorId) {
        this.sponsorId = sponsorId;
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

    public void setBiddingTime(long biddingTime) {
        this.biddingTime = biddingTime;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
