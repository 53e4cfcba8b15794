/*
 * Plain holder for a sponsor invitation: its link, id, timeout and the order status tied to it.
 * Each field is read and written directly through its accessor pair, with no checks or
 * conversions.
 */
package com.jalveria.android.agentapp.entity;

public class SponsorInvitation {

    private String invitationLink;
    private String invitationId;
    /**
     * Stored as given. Unlike OrderDetail's countdown, no unit conversion or start time is applied
     * here.
     */
    private long invitationTimeout;
    private int orderStatus;

    public String getInvitationId() {
        return invitationId;
    }

    public void setInvitationId(String invitationId) {
        this.invitationId = invitationId;
    }

    public String getInvitationLink() {
        return invitationLink;
    }

    public void setInvitationLink(String invitationLink) {
        this.invitationLink = invitationLink;
    }

    public long getInvitationTimeout() {
        return invitationTimeout;
    }

    public void setInvitationTimeout(long invitationTimeout) {
        this.invitationTimeout = invitationTimeout;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

}
