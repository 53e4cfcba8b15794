/*
 * Collects what the user picks while placing or editing an order: location, house photo, chosen
 * sign, signpost, accessories, marketing tools, rider signs, notes, deadline, fees and rush
 * choice. setEditorInfo fills the location, note and inscom fields from an existing OrderDetail,
 * or clears the inventory picks when given null. makeCloneOrder starts a new package from this one
 * that keeps the site and order settings but none of the item selections. Some getters create an
 * empty list on first use, while others return the stored field as it is.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewOrderSubmitPackageData implements Serializable {

	private static final long serialVersionUID = 2267827109267203085L;
	private boolean isCloneOrder;
	public boolean isCloneOrder() {
		return isCloneOrder;
	}

	/**
	 * Copies field references, not the objects behind them, so the clone shares the same
	 * housePhoto and selectedInscom. Sign, signpost, accessory, marketing tool and rider
	 * selections, voice and pending voice notes, surcharge, order and conver fees, hakedKey,
	 * surchargeLabel and editorInfo are left at their defaults.
	 */
	public NewOrderSubmitPackageData makeCloneOrder() {
		NewOrderSubmitPackageData cloneData=new NewOrderSubmitPackageData();
		cloneData.isCloneOrder=true;
		cloneData.address=address;
		cloneData.latitude=latitude;
		cloneData.longitude=longitude;
		cloneData.housePhoto=housePhoto;
		cloneData.selectedInscom=selectedInscom;
		cloneData.s811Select=s811Select;
		cloneData.s811Fee=s811Fee;
		cloneData.deadline=deadline;
		cloneData.textNote=textNote;
		cloneData.isRushOrder=isRushOrder;
		cloneData.rushOrderFee=rushOrderFee;
		return cloneData;
	}

	private String address;

	private double latitude;

	private double longitude;

	private UploadedFile housePhoto;

	private Signpost selectSignpost;

	private SignItem selectSign;

	private List<Accessories> selectAccessories;

	private List<MarketingTool> selectedMarketingTools;

	private Inscom selectedInscom;

	/**
	 * Starts at -1, which setDeadline replaces; clones carry the value over unchanged.
	 */
	private long deadline = -1L;

	private String textNote;

	private String voiceNote;

	private String pendingVoiceNote;

	private double surchargeFree;

	private double orderFee;

	private Float converFee;

	private String hakedKey;

	private OrderDetail editorInfo;

	private boolean s811Select;

	/**
	 * Starts as NaN rather than 0, so any sum that includes it before setS811Fee is called is also
	 * NaN.
	 */
	private double s811Fee = Double.NaN;

	private List<SignItem> selectRiderSigns;

	private boolean isRushOrder;

	private double rushOrderFee;

	public boolean isS811Select() {
		return s811Select;
	}

	public void setS811Select(boolean s811Select) {
		this.s811Select = s811Select;
	}

	public double getS811Fee() {
		return s811Fee;
	}

	public void setS811Fee(double s811Fee) {
		this.s811Fee = s811Fee;
	}

	public OrderDetail getEditorInfo() {
		return editorInfo;
	}

	/**
	 * With a non-null detail, this overwrites address, coordinates, text note, inscom and voice
	 * note from it and leaves item selections alone. With null, it clears the sign, signpost,
	 * accessory and marketing tool selections but keeps rider signs and the copied fields.
	 */
	public void setEditorInfo(OrderDetail editorInfo) {
		this.editorInfo = editorInfo;
		if (editorInfo != null) {
			address = editorInfo.getAddress();
			longitude = editorInfo.getLongitude();
			latitude = editorInfo.getLatitude();
			textNote = editorInfo.getNote();
			selectedInscom = editorInfo.getInscomInfo();
			voiceNote = editorInfo.getVoiceNote();
		} else {
			clearInventorySelection();
		}
	}

	public void clearInventorySelection() {
		selectSignpost = null;
		selectSign = null;
		selectAccessories = null;
		selectedMarketingTools = null;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public UploadedFile getHousePhoto() {
		return housePhoto;
	}

	public void setHousePhoto(UploadedFile housePhoto) {
		this.housePhoto = housePhoto;
	}

	public Signpost getSelectSignpost() {
		return selectSignpost;
	}

	public void setSelectSignpost(Signpost selectSignpost) {
		this.selectSignpost = selectSignpost;
	}

	public SignItem getSelectSign() {
		return selectSign;
	}

	public void setSelectSign(SignItem selectSign) {
		this.selectSign = selectSign;
	}

	public List<Accessories> getSelectAccessories() {
		// Created lazily, so this never returns null and callers can add to the returned list
		// directly.
		if (selectAccessories == null) {
			selectAccessories = new ArrayList<Accessories>();
		}
		return selectAccessories;
	}

	public void setSelectAccessories(ArrayList<Accessories> selectAccessories) {
		this.selectAccessories = selectAccessories;
	}

	/**
	 * Unlike getSelectAccessories, this returns null until a list is set.
	 */
	public List<MarketingTool> getSelectedMarketingTools() {
		return selectedMarketingTools;
	}

	public void setSelectedMarketingTools(ArrayList<MarketingTool> selectedMarketingTools) {
		this.selectedMarketingTools = selectedMarketingTools;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public Inscom getSelectedInscom() {
		return selectedInscom;
	}

	public void setSelectedInscom(Inscom selectedInscom) {
		this.selectedInscom = selectedInscom;
	}

	public long getDeadline() {
		return deadline;
	}

	public void setDeadline(long deadline) {
		this.deadline = deadline;
	}

	public String getTextNote() {
		return textNote;
	}

	public void setTextNote(String textNote) {
		this.textNote = textNote;
	}

	public String getVoiceNote() {
		return voiceNote;
	}

	public void setVoiceNote(String voiceNote) {
		this.voiceNote = voiceNote;
	}

	public String getPendingVoiceNote() {
		return pendingVoiceNote;
	}

	public void setPendingVoiceNote(String pendingVoiceNote) {
		this.pendingVoiceNote = pendingVoiceNote;
	}

	public double getSurchargeFree() {
		return surchargeFree;
	}

	public void setSurchargeFree(double surchargeFree) {
		this.surchargeFree = surchargeFree;
	}

	public double getOrderFee() {
		return orderFee;
	}

	public void setOrderFee(double orderFee) {
		this.orderFee = orderFee;
	}

	public Float getConverFee() {
		return converFee;
	}

	public void setConverFee(Float converFee) {
		this.converFee = converFee;
	}

	public String getHakedKey() {
		return hakedKey;
	}

	public void setHakedKey(String hakedKey) {
		this.hakedKey = hakedKey;
	}

	public List<SignItem> getSelectRiderSigns() {
		if (selectRiderSigns == null) {
			selectRiderSigns = new ArrayList<SignItem>();
		}
		return selectRiderSigns;
	}

	public void addSelectedRiderSigns(final SignItem item) {
		if (selectRiderSigns == null) {
			selectRiderSigns = new ArrayList<SignItem>();
		}
		// Removing first keeps one copy of each equal item and moves a re-added item to the end;
		// for example, adding A, B, then A again leaves [B, A].
		selectRiderSigns.remove(item);
		selectRiderSigns.add(item);
	}

	public void removeSelectedRiderSigns(final SignItem item) {
		if (selectRiderSigns == null) {
			return;
		}
		selectRiderSigns.remove(item);
	}

	public boolean isRushOrder() {
		return isRushOrder;
	}

	public void setRushOrder(boolean isRushOrder) {
		this.isRushOrder = isRushOrder;
	}

	public double getRushOrderFee() {
		return rushOrderFee;
	}

	public void setRushOrderFee(double rushOrderFee) {
		this.rushOrderFee = rushOrderFee;
	}

	private String surchargeLabel;

	public String getSurchargeLabel() {
		// Falls back to "Surcharge" when the label is null or empty, so callers always get text to
		// show.
		if (surchargeLabel != null && surchargeLabel.length() > 0) {
			return surchargeLabel;
		}
		return "Surcharge";
	}

	public void setSurchargeLabel(String surchargeLabel) {
		this.surchargeLabel = surchargeLabel;
	}

}
