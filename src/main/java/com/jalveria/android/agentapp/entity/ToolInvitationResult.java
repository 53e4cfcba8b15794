/*
 * Carries one tool invitation outcome: an invitation code, a sponsor link, a tool type, a price
 * and an integer sponsorMktToolBlockTime. Each value has a plain getter and setter with no checks,
 * so unset strings stay null and unset numbers stay zero.
 */
package com.jalveria.android.agentapp.entity;

public class ToolInvitationResult 
{
	private String invitationCode;
	private String sponsorLink;
	private int 	sponsorMktToolBlockTime;
	private String toolType;
	private double price;
	
	public String getInvitationCode() {
		return invitationCode;
	}
	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}
	public String getSponsorLink() {
		return sponsorLink;
	}
	public void setSponsorLink(String sponsorLink) {
		this.sponsorLink = sponsorLink;
	}
	public int getSponsorMktToolBlockTime() {
		return sponsorMktToolBlockTime;
	}
	public void setSponsorMktToolBlockTime(int sponsorMktToolBlockTime) {
		this.sponsorMktToolBlockTime = sponsorMktToolBlockTime;
	}
	public String getToolType() {
		return toolType;
	}
	public void setToolType(String toolType) {
		this.toolType = toolType;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
}
