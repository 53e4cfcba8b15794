package com.jalveria.android.agentapp.entity;

/**
 * A vendor product booked for an order at a time (seconds since the epoch) with a note.
 */
public class VendorProductSchedule {
    /**
     * Seconds, not milliseconds. For example, 90000 ms from a clock read becomes 90.
     */
    private final long timeSeconds;
    private final String note;
    private final String productId;

    public VendorProductSchedule(long timeSeconds, String note, String productId) {
        this.timeSeconds = timeSeconds;
        this.note = note;
        this.productId = productId;
    }

    public long getTimeSeconds() {
        return timeSeconds;
    }

    public String getNote() {
        return note;
    }

    public String getProductId() {
        return productId;
    }
}
