/*
 * Holds one order as listed to the agent: office, inscom, address, coordinates, thumbnails,
 * status, code and rush flag. Coordinates come only from setLogLat, which parses a space-separated
 * string into the two numeric fields. An invitation countdown is kept as a millisecond amount plus
 * the local time it was received, so the remaining time is recomputed from the clock on each read.
 */
package com.jalveria.android.agentapp.entity;

import com.jalveria.android.agentapp.utils.StringUtils;

import java.io.Serializable;

public class Order implements Serializable {

	private static final long serialVersionUID = -3201617834276278699L;

	private String type;

	private String officeName;

	private String inscomName;

	private String address;

	private String logLat;

	/**
	 * Filled by setLogLat from the first part of the string; there is no separate setter.
	 */
	private double lontitude;

	private double latitude;

	private String[] thumbnail;

	private String logoThumbnail;

	private String orderCode;

	private String overridelabel;

	private String date;

	private int status;

	private boolean keyBox;

	private String orderId;

	private String[] installerAttachment;

	/**
	 * Milliseconds left at localStartTime; zero makes hasInvitationWaiting report false.
	 */
	private long timeRemain = 0;

	private long localStartTime = 0;

	private String mapThumbnail;

	private int signStatus;

	private boolean isRushOrder;

	public void setKeyBox(boolean keyBox) {
		this.keyBox = keyBox;
	}

	public boolean isKeyBox() {
		return keyBox;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String[] getInstallerAttachment() {
		return installerAttachment;
	}

	public void setInstallerAttachment(String[] installerAttachment) {
		this.installerAttachment = installerAttachment;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getInscomName() {
		return inscomName;
	}

	public void setInscomName(String inscomName) {
		this.inscomName = inscomName;
	}

	public String getOfficeName() {
		return officeName;
	}

	public void setOfficeName(String officeName) {
		this.officeName = officeName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLontitude() {
		return lontitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getLogLat() {
		return logLat;
	}

	/**
	 * Splits on a single space, taking the first part as longitude and the second as latitude; for
	 * "-122.4 37.8", lontitude becomes -122.4 and latitude 37.8. A blank string stores logLat but
	 * keeps the previous coordinates.
	 */
	public void setLogLat(String logLat) {
		this.logLat = logLat;
		if (!StringUtils.isBlank(logLat)) {
			String logLats[] = logLat.split(" ");
			lontitude = Double.valueOf(logLats[0]);
			latitude = Double.valueOf(logLats[1]);
		}
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String[] getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String[] thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getLogoThumbnail() {
		return logoThumbnail;
	}

	public void setLogoThumbnail(String logoThumbnail) {
		this.logoThumbnail = logoThumbnail;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMapThumbnail() {
		return mapThumbnail;
	}

	public void setMapThumbnail(String mapThumbnail) {
		this.mapThumbnail = mapThumbnail;
	}

	public String getOverridelabel() {
		return overridelabel;
	}

	public void setOverridelabel(String overridelabel) {
		this.overridelabel = overridelabel;
	}

	/**
	 * Subtracts the time elapsed since setInvitationTimeRemain from the stored amount, so the
	 * result keeps falling and goes negative once the countdown has passed.
	 */
	public long getInvitationTimeRemain() {
		return timeRemain - (System.currentTimeMillis() - localStartTime);
	}

	public void setInvitationTimeRemain(long timeRemain) {
		// Input is in seconds and is stored as milliseconds, with the current time recorded as the
		// start; for 30, timeRemain is 30000 and a read 5000 ms later returns 25000.
		this.timeRemain = timeRemain * 1000;
		this.localStartTime = System.currentTimeMillis();
	}

	/**
	 * Checks only whether a nonzero amount was set, not whether the countdown has run out.
	 */
	public boolean hasInvitationWaiting() {
		return timeRemain != 0;
	}

	public int getSignStatus() {
		return signStatus;
	}

	public void setSignStatus(int signStatus) {
		this.signStatus = signStatus;
	}

	public boolean isRushOrder() {
		return isRushOrder;
	}

	public void setRushOrder(boolean isRushOrder) {
		this.isRushOrder = isRushOrder;
	}
}
