/*
 * Groups sponsor data for three tools (call capture, scanboard and flyer), each with one message
 * string and one list of SponsorCoupon entries. The accessors only store and return references, so
 * lists passed in are kept as given, not copied. A caller that changes a list taken from a getter
 * changes this object too. Any field never set stays null.
 */
package com.jalveria.android.agentapp.entity;

import java.util.ArrayList;

public class ToolSponsorList 
{
	private String callCaptureSponsorMessage;
	private String scanboardSponsorMessage;
	private String flyerSponsorMessage;
	
	/**
	 * Each list pairs with the message field of the same tool above; nothing here turns a null
	 * list into an empty one.
	 */
	private ArrayList<SponsorCoupon> callcaptureSponsors;
	private ArrayList<SponsorCoupon> scanboardSponsors;
	private ArrayList<SponsorCoupon> flyerSponsors;
	
	public String getCallCaptureSponsorMessage() {
		return callCaptureSponsorMessage;
	}

	public void setCallCaptureSponsorMessage(String callCaptureSponsorMessage) {
		this.callCaptureSponsorMessage = callCaptureSponsorMessage;
	}

	public String getScanboardSponsorMessage() {
		return scanboardSponsorMessage;
	}

	public void setScanboardSponsorMessage(String scanboardSponsorMessage) {
		this.scanboardSponsorMessage = scanboardSponsorMessage;
	}

	public String getFlyerSponsorMessage() {
		return flyerSponsorMessage;
	}

	public void setFlyerSponsorMessage(String flyerSponsorMessage) {
		this.flyerSponsorMessage = flyerSponsorMessage;
	}

	public ArrayList<SponsorCoupon> getCallcaptureSponsors() {
		return callcaptureSponsors;
	}

	public void setCallcaptureSponsors(ArrayList<SponsorCoupon> callcaptureSponsors) {
		this.callcaptureSponsors = callcaptureSponsors;
	}

	public ArrayList<SponsorCoupon> getScanboardSponsors() {
		return scanboardSponsors;
	}

	public void setScanboardSponsors(ArrayList<SponsorCoupon> scanboardSponsors) {
		this.scanboardSponsors = scanboardSponsors;
	}

	public ArrayList<SponsorCoupon> getFlyerSponsors() {
		return flyerSponsors;
	}

	public void setFlyerSponsors(ArrayList<SponsorCoupon> flyerSponsors) {
		this.flyerSponsors = flyerSponsors;
	}
}
