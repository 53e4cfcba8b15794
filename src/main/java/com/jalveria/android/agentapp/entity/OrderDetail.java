/*
 * Holds one order's details as a serializable object: fees, location, media, parties involved,
 * item lists and a countdown for a pending invitation. Nearly every field is a plain getter/setter
 * pair. A few members derive their results. The surcharge label falls back to a fixed word when
 * blank. Coordinates are parsed from one "lon lat" string. The invitation countdown is stored
 * together with the local time it was set, so the remaining time shrinks as the wall clock
 * advances. The nested S811 type has no setters, so its values arrive only through its Gson keys.
 */
package com.jalveria.android.agentapp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetail implements Serializable {
    private static final long serialVersionUID = 645786341543842192L;
    private double newDownFee;
    private double openHouseFee;
    private String orderId;
    private String code;
    private String address;
    /**
     * Order status code kept as a raw int; the class itself attaches no meaning to its values.
     */
    private int status;
    private double upFee;
    private double downFee;
    private String overridelabel;

    private String type;
    private boolean keyBox;
    /**
     * 签板确认状态
     */
    private int signStatus;

    private double deliveryFee;

    public void setKeyBox(boolean keyBox) {
        this.keyBox = keyBox;
    }

    public boolean isKeyBox() {
        return keyBox;
    }

    public void setNewDownFee(double newDownFee) {
        this.newDownFee = newDownFee;
    }

    public double getNewDownFee() {
        return newDownFee;
    }


    public void setOpenHouseFee(double openHouseFee) {
        this.openHouseFee = openHouseFee;
    }

    public double getOpenHouseFee() {
        return openHouseFee;
    }

    /**
     * Getter exposes this as a List while the setter requires an ArrayList.
     */
    private ArrayList<AdsProduct> adsProducts;
    private float rate;
    private ExtraPayemtInfo extraPayment;

    private String surchargeLabel;

    public ExtraPayemtInfo getExtraPayment() {
        return extraPayment;
    }

    public void setExtraPayment(ExtraPayemtInfo extraPayment) {
        this.extraPayment = extraPayment;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setSurchargeLabel(String surchargeLabel) {
        this.surchargeLabel = surchargeLabel;
    }

    public String getSurchargeLabel() {
        // A null or empty label falls back to the literal "Surcharge". Any non-empty text,
        // including only spaces, is returned unchanged.
        if (surchargeLabel != null && surchargeLabel.length() > 0) {
            return surchargeLabel;
        }
        return "Surcharge";
    }

    private double repairFee;
    private String note;
    private double longitude;
    private double latitude;
    private String[] housePhotos;
    private String voiceNote;
    private String createdDate;
    private String date;
    private String markedLocation;
    private String mapImage;
    private double value;
    private String deadline;
    /**
     * Optional block parsed through the nested S811 type below; it stays null when never set.
     */
    private S811 s811;

    /**
     * Parses one string holding longitude then latitude, separated by any run of whitespace. For
     * example, "151.21  -33.86" gives longitude 151.21 and latitude -33.86. A null or blank string
     * leaves both fields at their previous values (0.0 by default). A token that is not a number
     * makes Double.parseDouble throw NumberFormatException.
     */
    public void setLonlat(String lonlat) {
        if (lonlat != null && lonlat.trim().length() > 0) {
            String[] tmp = lonlat.split("\\s+");
            longitude = Double.parseDouble(tmp[0]);
            latitude = Double.parseDouble(tmp[1]);
        }
    }

    /**
     * items and newItems are two separate lists of the same item interface, each with its own
     * getter and setter.
     */
    private ArrayList<IBaseOrderDetailItemObject> items, newItems;
    private ArrayList<IBaseOrderDetailItemObject> additionalDeduction;

    public ArrayList<IBaseOrderDetailItemObject> getAdditionalDeduction() {
        return additionalDeduction;
    }

    public void setAdditionalDeduction(ArrayList<IBaseOrderDetailItemObject> additionalDeduction) {
        this.additionalDeduction = additionalDeduction;
    }

    public ArrayList<MarketingTool> getMarketingTool() {
        return marketingTool;
    }

    public void setMarketingTool(ArrayList<MarketingTool> marketingTool) {
        this.marketingTool = marketingTool;
    }

    /**
     * Declared after its accessors; field order has no effect on serialization or behaviour.
     */
    private ArrayList<MarketingTool> marketingTool;

    private ArrayList<MissingItem> missingItems;
    private Office officeInfo;
    private Inscom inscomInfo;
    private Installer installerInfo;
    private String installerNote;
    private String[] attachment;

    public double getUpFee() {
        return upFee;
    }

    public void setUpFee(double upFee) {
        this.upFee = upFee;
    }

    public double getRepairFee() {
        return repairFee;
    }

    public void setRepairFee(double repairFee) {
        this.repairFee = repairFee;
    }

    public double getDownFee() {
        return downFee;
    }

    public void setDownFee(double downFee) {
        this.downFee = downFee;
    }

    public double getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(double deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<IBaseOrderDetailItemObject> getNewItems() {
        return newItems;
    }

    public void setNewItems(ArrayList<IBaseOrderDetailItemObject> newItems) {
        this.newItems = newItems;
    }

    public ArrayList<IBaseOrderDetailItemObject> getItems() {
        return items;
    }

    public void setItems(ArrayList<IBaseOrderDetailItemObject> items) {
        this.items = items;
    }

    public ArrayList<MissingItem> getMissingItems() {
        return missingItems;
    }

    public void setMissingItems(ArrayList<MissingItem> missingItems) {
        this.missingItems = missingItems;
    }


    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String[] getHousePhotos() {
        return housePhotos;
    }

    public void setHousePhotos(String[] housePhotos) {
        this.housePhotos = housePhotos;
    }

    public String getVoiceNote() {
        return voiceNote;
    }

    public void setVoiceNote(String voiceNote) {
        this.voiceNote = voiceNote;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getMarkedLocation() {
        return markedLocation;
    }

    public void setMarkedLocation(String markedLocation) {
        this.markedLocation = markedLocation;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getMapImage() {
        return mapImage;
    }

    public void setMapImage(String mapImage) {
        this.mapImage = mapImage;
    }

    public Office getOfficeInfo() {
        return officeInfo;
    }

    public void setOfficeInfo(Office officeInfo) {
        this.officeInfo = officeInfo;
    }


    public Inscom getInscomInfo() {
        return inscomInfo;
    }

    public void setInscomInfo(Inscom inscomInfo) {
        this.inscomInfo = inscomInfo;
    }

    public Installer getInstallerInfo() {
        return installerInfo;
    }

    public void setInstallerInfo(Installer installerInfo) {
        this.installerInfo = installerInfo;
    }

    public String getInstallerNote() {
        return installerNote;
    }

    public void setInstallerNote(String installerNote) {
        this.installerNote = installerNote;
    }

    public String[] getAttachment() {
        return attachment;
    }

    public void setAttachment(String[] attachment) {
        this.attachment = attachment;
    }

    public Attachment getInstallerAttachment() {
        return installerAttachment;
    }

    public void setInstallerAttachment(Attachment installerAttachment) {
        this.installerAttachment = installerAttachment;
    }

    private Attachment installerAttachment;

    /**
     * Latitude and longitude have no direct setters; setLonlat is the only way the class assigns
     * them.
     */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getOverridelabel() {
        return overridelabel;
    }

    public void setOverridelabel(String overridelabel) {
        this.overridelabel = overridelabel;
    }

    private double zoneFee;

    public double getZoneFee() {
        return zoneFee;
    }

    public void setZoneFee(double zoneFee) {
        this.zoneFee = zoneFee;
    }

    /**
     * localStartTime records when the countdown was set, and timeRemain is its length in
     * milliseconds; together they let the remaining time be computed on demand.
     */
    private long localStartTime;
    private long timeRemain;

    public long getInvitationTimeRemain() {
        // Subtracts the time elapsed since the setter ran. For example, with timeRemain 30000 and
        // 12000 ms elapsed, the result is 18000. Once the full time has passed, the result goes
        // negative; it is not clamped at zero.
        return timeRemain - (System.currentTimeMillis() - localStartTime);
    }

    public void setInvitationTimeRemain(long invitationTimeRemain) {
        // Multiplies by 1000 so the value matches the millisecond clock; an argument of 30 becomes
        // 30000. It also restarts the countdown from the current time.
        timeRemain = (invitationTimeRemain * 1000);
        localStartTime = System.currentTimeMillis();
    }

    public boolean hasInvitationWaiting() {
        // Reports only whether a non-zero countdown was ever set. It stays true after
        // getInvitationTimeRemain has gone negative.
        return timeRemain != 0;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public List<AdsProduct> getAdsProducts() {
        return adsProducts;
    }

    public void setAdsProducts(ArrayList<AdsProduct> adsProducts) {
        this.adsProducts = adsProducts;
    }

    /**
     * Fee and code pair read by Gson under the keys "fee" and "code". It has no setters, so only
     * deserialization fills it.
     */
    public static class S811 implements Serializable {
        @SerializedName("fee")
        private double fee;

        @SerializedName("code")
        private String code;

        public double getFee() {
            return fee;
        }

        public String getCode() {
            return code;
        }
    }

    public S811 getS811() {
        return s811;
    }

    public void setS811(S811 s811) {
        this.s811 = s811;
    }
}
