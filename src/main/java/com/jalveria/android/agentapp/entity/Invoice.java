/*
 * Serializable summary of one invoice: timestamps and due date as strings, monetary figures as
 * doubles, a status, an order address, a company name and a list of late-fee records. isOverDued
 * derives the overdue state from the first late-fee record rather than from the dates or the
 * balance.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;
import java.util.List;

public class Invoice implements Serializable{
	private static final long serialVersionUID = 3475544393770450568L;
	/**
	 * Times and dates are kept as unparsed strings; this class enforces no format on them.
	 */
	private String createdTime;
	private double paidValue;
	private String status;
	private String dueDate;
	private String paidTime;
	private String id;
	private String code;
	private double agentValue;
	private double originalValue;
	private double deductionValue;
	private double additionalValue;
	private double totalValue;
	/**
	 * Stored as given; it is not recomputed here from totalValue and paidValue.
	 */
	private double balanceDue;
	private String updateTime;
	private String orderAddress;
	/**
	 * Order matters, because isOverDued looks only at element 0.
	 */
	private List<InvoiceBillFeeLate> billLateFee;
	private String inscomName;
	
	
	/**
	 * True only when the list is non-null, non-empty and its first fee is above zero. For example,
	 * [15.0] gives true, while [0.0, 15.0], an empty list and null all give false.
	 */
	public boolean isOverDued(){
		if(billLateFee!=null && billLateFee.size()>0 && billLateFee.get(0).getFee()>0){
			return true;
		}
		return false;
	}
	
	public List<InvoiceBillFeeLate> getBillLateFee() {
		return billLateFee;
	}

	/**
	 * Despite its name, this overload stores the list; it is told apart from the getter only by
	 * its parameter.
	 */
	public void getBillLateFee(List<InvoiceBillFeeLate> billLateFee) {
		this.billLateFee = billLateFee;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	

	public double getPaidValue() {
		return paidValue;
	}

	public void setPaidValue(double paidValue) {
		this.paidValue = paidValue;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDueDate() {
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	public String getPaidTime() {
		return paidTime;
	}

	public void setPaidTime(String paidTime) {
		this.paidTime = paidTime;
	}

	

	public String getOrderAddress() {
		return orderAddress;
	}

	public void setOrderAddress(String orderAddress) {
		this.orderAddress = orderAddress;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public double getAgentValue() {
		return agentValue;
	}

	public void setAgentValue(double agentValue) {
		this.agentValue = agentValue;
	}

	public double getOriginalValue() {
		return originalValue;
	}

	public void setOriginalValue(double originalValue) {
		this.originalValue = originalValue;
	}

	public double getDeductionValue() {
		return deductionValue;
	}

	public void setDeductionValue(double deductionValue) {
		this.deductionValue = deductionValue;
	}

	public double getAdditionalValue() {
		return additionalValue;
	}

	public void setAdditionalValue(double additionalValue) {
		this.additionalValue = additionalValue;
	}

	public double getTotalValue() {
		return totalValue;
	}

	public void setTotalValue(double totalValue) {
		this.totalValue = totalValue;
	}

	public double getBalanceDue() {
		return balanceDue;
	}

	public void setBalanceDue(double balanceDue) {
		this.balanceDue = balanceDue;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getInscomName() {
		return inscomName;
	}

	public void setInscomName(String inscomName) {
		this.inscomName = inscomName;
	}
	
	
}
