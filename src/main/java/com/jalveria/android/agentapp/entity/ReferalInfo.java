/*
 * Holds a code with its discount as a double and two use counters as ints. Only code and value
 * have getters, and nothing in this class compares usedTime with maxUsedTimes.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;

/**
 * A referral or coupon code and its discount value; usedTime counts uses up to maxUsedTimes.
 */
public class ReferalInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private double value;
    private int maxUsedTimes;
    private int usedTime;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setMaxUsedTimes(int maxUsedTimes) {
        this.maxUsedTimes = maxUsedTimes;
    }

    public void setUsedTime(int usedTime) {
        this.usedTime = usedTime;
    }
}
