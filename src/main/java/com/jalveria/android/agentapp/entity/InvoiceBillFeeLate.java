/*
 * One late-fee record: a creation timestamp string and a fee amount. Invoice.isOverDued treats a
 * positive fee on the first record as overdue.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;

public class InvoiceBillFeeLate implements Serializable{
	private static final long serialVersionUID = 3455541393770450568L;

	private String createdDatetime;
	/**
	 * The explicit 0.0 matches the default for double, so an unset fee never counts as overdue.
	 */
	private double fee=0.0;
	public String getCreatedDatetime() {
		return createdDatetime;
	}
	public void setCreatedDatetime(String createdDatetime) {
		this.createdDatetime = createdDatetime;
	}
	public double getFee() {
		return fee;
	}
	public void setFee(double fee) {
		this.fee = fee;
	}
	
	
}
