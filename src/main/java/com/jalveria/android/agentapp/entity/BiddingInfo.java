package com.jalveria.android.agentapp.entity;

import java.util.ArrayList;

/**
 * The sponsor bidding of an order. The remaining time counts down from the moment it was set.
 */
public class BiddingInfo {
    private String id;
    private String orderId;
    private long startTime;
    private long endTime;
    private int biddingDuration;
    private boolean isExpired;
    private ArrayList<Bidder> bidderList;

    /**
     * The countdown runs on the device clock from when it was set, so server and device clock skew
     * does not affect it.
     */
    private long remainTime;
    private long localStartTime;

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * In seconds.
     */
    public int getBiddingDuration() {
        return biddingDuration;
    }

    public void setBiddingDuration(int biddingDuration) {
        this.biddingDuration = biddingDuration;
    }

    /**
     * Milliseconds left, counted from when setRemainTime ran; not clamped at zero.
     */
    public long getTimeRemain() {
        // For example, after setRemainTime(60000), this returns 45000 fifteen seconds later and
        // -10000 after seventy seconds. Callers should treat zero or less as over.
        return remainTime - (System.currentTimeMillis() - localStartTime);
    }

    /**
     * Takes milliseconds and restarts the countdown.
     */
    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
        localStartTime = System.currentTimeMillis();
    }

    public boolean isExpired() {
        return isExpired;
    }

    /**
     * This is the server's flag and is not derived from getTimeRemain, so the two can disagree.
     */
    public void setIsExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }

    public ArrayList<Bidder> getBidderList() {
        return bidderList;
    }

    public void setBidderList(ArrayList<Bidder> bidderList) {
        this.bidderList = bidderList;
    }
}
