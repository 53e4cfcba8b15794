/*
 * Models a signpost company as a Serializable bean whose fields are filled in one of two ways:
 * through the setters, or by Gson, which maps each JSON key named in @SerializedName onto its
 * field. distance and signmaker have getters but no setters, so of the code shown only Gson
 * reading gives them values. selected has no annotation and is changed through its setter.
 */
package com.jalveria.android.agentapp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A signpost company (insurance company in the server's words). The v1 parsers fill it field by
 * field; the v2 suggest call reads it with Gson, which also brings the distance from the map
 * point in miles and whether the company makes signs itself.
 */
public class Inscom implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    /**
     * Here the JSON key and the field name differ (phone here, logo below). Gson goes by the
     * annotation, so renaming the field leaves parsing unchanged, while changing the string
     * changes which key is read.
     */
    @SerializedName("phone")
    private String phoneNumber;

    @SerializedName("logo")
    private String thumbnailUrl;

    @SerializedName("address")
    private String address;

    @SerializedName("from")
    private String from;

    @SerializedName("coverageAreaLink")
    private String coverageAreaLink;

    /**
     * votePoint lands in rate as a float, and totalVote counts the votes behind it. Both stay 0
     * when the key is absent.
     */
    @SerializedName("votePoint")
    private float rate;

    @SerializedName("totalVote")
    private int totalVote;

    @SerializedName("listCommentsLink")
    private String commentLink;

    /**
     * A double that stays 0 when the key is missing, so a missing distance looks the same as a
     * company right at the map point.
     */
    @SerializedName("distance")
    private double distance;

    @SerializedName("signmaker")
    private boolean signmaker;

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

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getCoverageAreaLink() {
        return coverageAreaLink;
    }

    public void setCoverageAreaLink(String coverageAreaLink) {
        this.coverageAreaLink = coverageAreaLink;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public int getTotalVote() {
        return totalVote;
    }

    public void setTotalVote(int totalVote) {
        this.totalVote = totalVote;
    }

    public String getCommentLink() {
        return commentLink;
    }

    public void setCommentLink(String commentLink) {
        this.commentLink = commentLink;
    }

    public double getDistance() {
        return distance;
    }

    public boolean isSignmaker() {
        return signmaker;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
