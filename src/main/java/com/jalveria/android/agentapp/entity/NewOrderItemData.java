/*
 * Carries the options and fees offered when building a new order: office, agent and rider sign
 * lists, signposts, accessories and marketing tools, plus surcharge, rush and sponsor-ad settings.
 * Setters store values as given, with two exceptions: setRiderSigns marks each item as a rider
 * sign, and setEnableDontSeeYourSide turns an integer into a flag. getAllSigns merges the three
 * sign lists and getRushOrderConfirmMessage builds text from the rush fields, so both reflect
 * whatever was last set.
 */
package com.jalveria.android.agentapp.entity;

import com.jalveria.android.agentapp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NewOrderItemData {
	private List<SignItem> officeSigns;
	private List<SignItem> agentSigns;
	private List<Signpost> signPosts;
	private List<Accessories> accessories;
	private List<MarketingTool> marketingTools;
	private List<SignItem> riderSigns;

	public List<SignItem> getOfficeSigns() {
		return officeSigns;
	}

	public void setOfficeSigns(List<SignItem> officeSigns) {
		this.officeSigns = officeSigns;
	}

	public List<SignItem> getAgentSigns() {
		return agentSigns;
	}

	public void setAgentSigns(List<SignItem> agentSigns) {
		this.agentSigns = agentSigns;
	}

	public List<Signpost> getSignPosts() {
		return signPosts;
	}

	public void setSignPosts(List<Signpost> signPosts) {
		this.signPosts = signPosts;
	}

	public List<Accessories> getAccessories() {
		return accessories;
	}

	public void setAccessories(List<Accessories> accessories) {
		this.accessories = accessories;
	}

	public List<MarketingTool> getMarketingTools() {
		return marketingTools;
	}

	public void setMarketingTools(List<MarketingTool> marketingTools) {
		this.marketingTools = marketingTools;
	}

	private double surchargeFree;

	private double downFree;

	private boolean toolSponsorCanInvite;

	private int toolSponsorAdsWidth;

	private int toolSponsorAdsHeight;

	private String toolSponsorAdsPhoto;

	private String haskedKey;

	private S811Setting s811Setting;

	public double getSurchargeFree() {
		return surchargeFree;
	}

	public void setSurchargeFree(double surchargeFree) {
		this.surchargeFree = surchargeFree;
	}

	public double getDownFree() {
		return downFree;
	}

	public void setDownFree(double downFree) {
		this.downFree = downFree;
	}

	public boolean isToolSponsorCanInvite() {
		return toolSponsorCanInvite;
	}

	public void setToolSponsorCanInvite(boolean toolSponsorCanInvite) {
		this.toolSponsorCanInvite = toolSponsorCanInvite;
	}

	public int getToolSponsorAdsWidth() {
		return toolSponsorAdsWidth;
	}

	public void setToolSponsorAdsWidth(int toolSponsorAdsWidth) {
		this.toolSponsorAdsWidth = toolSponsorAdsWidth;
	}

	public int getToolSponsorAdsHeight() {
		return toolSponsorAdsHeight;
	}

	public void setToolSponsorAdsHeight(int toolSponsorAdsHeight) {
		this.toolSponsorAdsHeight = toolSponsorAdsHeight;
	}

	public String getToolSponsorAdsPhoto() {
		return toolSponsorAdsPhoto;
	}

	public void setToolSponsorAdsPhoto(String toolSponsorAdsPhoto) {
		this.toolSponsorAdsPhoto = toolSponsorAdsPhoto;
	}

	public String getHaskedKey() {
		return haskedKey;
	}

	public void setHaskedKey(String haskedKey) {
		this.haskedKey = haskedKey;
	}

	public S811Setting getS811Setting() {
		return s811Setting;
	}

	public void setS811Setting(S811Setting s811Setting) {
		this.s811Setting = s811Setting;
	}

	public List<SignItem> getRiderSigns() {
		return riderSigns;
	}

	/**
	 * Each sign is flagged as a rider sign before the list is stored, so items keep that mark when
	 * they later appear in getAllSigns. A null list is stored as null without error.
	 */
	public void setRiderSigns(List<SignItem> riderSigns) {
		if (riderSigns != null) {
			for (SignItem signItem : riderSigns) {
				signItem.setRiderSign(true);
			}
		}
		this.riderSigns = riderSigns;
	}

	/**
	 * Builds a new list on each call in the order office, agent, rider, skipping any null list.
	 * With all three null it returns an empty list. Changes to the result do not affect the stored
	 * lists, though the items are the same objects.
	 */
	public List<SignItem> getAllSigns() {
		List<SignItem> officeSignItems = getOfficeSigns();
		List<SignItem> selfSignItems = getAgentSigns();
		List<SignItem> riderSignItems = getRiderSigns();
		List<SignItem> signItems = new ArrayList<SignItem>();
		if (officeSignItems != null) {
			signItems.addAll(officeSignItems);
		}
		if (selfSignItems != null) {
			signItems.addAll(selfSignItems);
		}
		if (riderSignItems != null) {
			signItems.addAll(riderSignItems);
		}
		return signItems;
	}

	private boolean enableDontSeeSign;

	/**
	 * Only the value 1 enables the flag; 0, 2 or any other number disables it.
	 */
	public void setEnableDontSeeYourSide(int enableDontSeeYourSide) {
		this.enableDontSeeSign = enableDontSeeYourSide == 1;
	}

	public boolean isEnableDontSeeSign() {
		return enableDontSeeSign;
	}

	private boolean rushOrderEnable;

	private double rushOrderFee;

	public boolean isRushOrderEnable() {
		return rushOrderEnable;
	}

	public void setRushOrderEnable(boolean rushOrderEnable) {
		this.rushOrderEnable = rushOrderEnable;
	}

	public double getRushOrderFee() {
		return rushOrderFee;
	}

	public void setRushOrderFee(double rushOrderFee) {
		this.rushOrderFee = rushOrderFee;
	}

	/**
	 * Returns an empty string when rush is disabled. Otherwise it embeds rushOrderFee formatted by
	 * StringUtils.getMoneyFormat, so setRushOrderFee must be called before the text is read for
	 * the amount to be right.
	 */
	public String getRushOrderConfirmMessage() {
		if (rushOrderEnable)
			return "RUSH this order. If accepted you will be charged an additional " + StringUtils.getMoneyFormat(rushOrderFee) + ". Completed within 1 business day or same day.";
		else
			return "";
	}

	private String surchargeLabel;

	public String getSurchargeLabel() {
		return surchargeLabel;
	}

	public void setSurchargeLabel(String surchargeLabel) {
		this.surchargeLabel = surchargeLabel;
	}
}
