package com.jalveria.android.agentapp.entity;

import java.io.Serializable;

/**
 * An invitation asking a sponsor to pay value towards a marketing tool; receiver is an email
 * address or a phone number.
 */
public class ToolInvitationItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Final and set only by the constructor, so an item cannot change once built.
     */
    private final String receiver;
    private final double value;

    public ToolInvitationItem(String receiver, double value) {
        this.receiver = receiver;
        this.value = value;
    }

    public String getReceiver() {
        return receiver;
    }

    public double getValue() {
        return value;
    }
}
