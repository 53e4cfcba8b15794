/*
 * One page of an invoice list, with aggregate counts and paid and unpaid balances. canLoadMore
 * compares the items loaded so far with totalInvoiceNumber.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;
import java.util.List;

public class InvoicePageItem  implements Serializable{
	private static final long serialVersionUID = -3978218037393004505L;
	/**
	 * Used only for paging in canLoadMore; the paid and unpaid record counts are separate figures
	 * and are not summed here.
	 */
	private int totalInvoiceNumber;
	private double balanceUnpaid;
	private double balancePaid;
	private int recordPaid;
	private int recordUnpaid;
	private List<Invoice> items;
	
	public int getTotalInvoiceNumber() {
		return totalInvoiceNumber;
	}

	public void setTotalInvoiceNumber(int totalInvoiceNumber) {
		this.totalInvoiceNumber = totalInvoiceNumber;
	}

	public double getBalanceUnpaid() {
		return balanceUnpaid;
	}

	public void setBalanceUnpaid(double balanceUnpaid) {
		this.balanceUnpaid = balanceUnpaid;
	}

	public double getBalancePaid() {
		return balancePaid;
	}

	public void setBalancePaid(double balancePaid) {
		this.balancePaid = balancePaid;
	}



	public int getRecordPaid() {
		return recordPaid;
	}

	public void setRecordPaid(int recordPaid) {
		this.recordPaid = recordPaid;
	}

	public int getRecordUnpaid() {
		return recordUnpaid;
	}

	public void setRecordUnpaid(int recordUnpaid) {
		this.recordUnpaid = recordUnpaid;
	}

	/**
	 * False whenever items is null, even with a positive total, unlike the flyer pages, which fall
	 * back to the total. With 10 of 25 items it is true; with 25 of 25 it is false.
	 */
	public boolean canLoadMore(){
		return (items!=null && items.size()<totalInvoiceNumber);
	}

	public List<Invoice> getItems() {
		return items;
	}

	public void setItems(List<Invoice> items) {
		this.items = items;
	}
}
