/*
 * Serializable full detail of one invoice: dates as strings, stored monetary figures as doubles,
 * and lists of deductions, additional charges, received payments, renewals and orders, plus
 * company info. Stored figures such as totalValue and balanceDue are returned exactly as set. The
 * deduction, additional and received-payment totals are instead summed from their lists on every
 * call, so they always reflect the lists' current contents.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;
import java.util.List;

public class InvoiceDetail implements Serializable{
	private static final long serialVersionUID = -6934128578612883333L;

	private String createdTime;

	private String paidTime;

	private String dueDate;

	private String note;

	/**
	 * Stored separately from receivedPayments; nothing here reconciles this value with
	 * getReceivedPaymentValue.
	 */
	private double paidValue;

	private double agentValue;

	private double originalValue;

	private double totalValue;

	private double balanceDue;

	private String id;

	private String code;

	private String status;

	private String payerNames;

	private String dateRange;

	/**
	 * There is no stored deduction total; getDeductionValue derives it from this list.
	 */
	private List<InvoicePaymentItem> deductionsInfo;

	private List<InvoicePaymentItem> additionalsInfo;

	/**
	 * Summed by getReceivedPaymentValue each time it is called.
	 */
	private List<InvoicePaymentItem> receivedPayments;

	private List<InvoiceRenewal> renewal;
	
	private List<InvoiceOrder> orders;
	
	private Inscom inscomInfo;

	public List<InvoicePaymentItem> getDeductionsInfo() {
		return deductionsInfo;
	}

	public void setDeductionsInfo(List<InvoicePaymentItem> deductionsInfo) {
		this.deductionsInfo = deductionsInfo;
	}

	public List<InvoicePaymentItem> getAdditionalsInfo() {
		return additionalsInfo;
	}

	public void setAdditionalsInfo(List<InvoicePaymentItem> additionalsInfo) {
		this.additionalsInfo = additionalsInfo;
	}

	

	public List<InvoicePaymentItem> getReceivedPayments() {
		return receivedPayments;
	}

	public void setReceivedPayments(List<InvoicePaymentItem> receivedPayments) {
		this.receivedPayments = receivedPayments;
	}

	public String getPaidTime() {
		return paidTime;
	}

	public void setPaidTime(String paidTime) {
		this.paidTime = paidTime;
	}

	

	public String getDueDate() {
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public List<InvoiceRenewal> getRenewal() {
		return renewal;
	}

	public void setRenewal(List<InvoiceRenewal> renewal) {
		this.renewal = renewal;
	}

	

	public String getPayerNames() {
		return payerNames;
	}

	public void setPayerNames(String payerNames) {
		this.payerNames = payerNames;
	}

	

	public double getPaidValue() {
		return paidValue;
	}

	public void setPaidValue(double paidValue) {
		this.paidValue = paidValue;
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

	/**
	 * This no-argument overload changes nothing and returns the stored paidValue, the same value
	 * as getPaidValue.
	 */
	public double setPaidValue() {
		return paidValue;
	}

	public String getDateRange() {
		return dateRange;
	}

	public void setDateRange(String dateRange) {
		this.dateRange = dateRange;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Inscom getInscomInfo() {
		return inscomInfo;
	}

	public void setInscomInfo(Inscom inscomInfo) {
		this.inscomInfo = inscomInfo;
	}

	public List<InvoiceOrder> getOrders() {
		return orders;
	}

	public void setOrders(List<InvoiceOrder> orders) {
		this.orders = orders;
	}
	
	/**
	 * Returns 0.0 when the list is null or empty; items valued 10.5 and 4.5 give 15.0. The sum
	 * uses double arithmetic and is recomputed on each call.
	 */
	public double getDeductionValue(){
		double balance = 0.0;
		if(deductionsInfo!=null){
			for(InvoicePaymentItem m:deductionsInfo){
				balance += m.getValue();
			}
		}
		return balance;
	}
	
	/**
	 * Same summing rule as getDeductionValue, applied to additionalsInfo, with null giving 0.0.
	 */
	public double getAdditionalValue(){
		double balance = 0.0;
		if(additionalsInfo!=null){
			for(InvoicePaymentItem m:additionalsInfo){
				balance += m.getValue();
			}
		}
		return balance;
	}
	
	/**
	 * Totals received payments from the list rather than from paidValue, so the two figures can
	 * differ.
	 */
	public double getReceivedPaymentValue(){
		double balance = 0.0;
		if(receivedPayments!=null){
			for(InvoicePaymentItem m:receivedPayments){
				balance += m.getValue();
			}
		}
		return balance;
	}
}
