/*
 * Holds the signed-in agent's profile, connection state, session token and server feature flags as
 * one Serializable bean. Its whole state is saved and restored through a text form.
 * serializeString writes the object with ObjectOutputStream and Base64-encodes the bytes.
 * createInstance reverses both steps and casts the result. Each setter and getter reads or writes
 * one field directly. The two static and instance conversion methods are the only code here with
 * logic. Either conversion returns null rather than throwing.
 */
package com.jalveria.android.agentapp.entity;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The signed-in agent: profile, office and signpost company connections, session token and the
 * app settings the server sends with it. Kept in SharedPreferences as the Base64 text of its
 * Java serialization (serializeString / createInstance).
 */
public class UserInfo implements Serializable {
    /**
     * Saved text carries this value, so after an update that changes it, createInstance fails with
     * InvalidClassException and returns null instead of an older profile.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    /**
     * userName, city, address, zipCode, role, invitiationTimeoutDuration and enableOpenHouse have
     * setters but no getters here. They still travel in the serialized text.
     */
    private String userName;
    private String email;
    private String firstName;
    private String lastName;
    private String phone;
    private String city;
    private String state;
    private String address;
    private String zipCode;
    private String role;
    private int workType;
    private int tcAccepted;
    private String avatar;
    private String breNumber;
    /**
     * Fields that are missing from older serialized text come back with Java defaults on reading:
     * false for the booleans and 0 for the ints and longs.
     */
    private boolean officeConnected;
    private int inscomConnectState;
    private String officeName;
    /**
     * The setter stores the array reference as given, and the whole array is written into the
     * serialized text.
     */
    private String[] inscomNames;
    private boolean activateRequire;
    private String backgroundImage;
    private int loadCount;
    private int openCount;
    /**
     * Part of the serialized state, so the token is saved and restored together with the profile.
     */
    private String token;
    private boolean acceptMarketingTools;
    private boolean officeChangable;
    private boolean inscomChangable;
    private boolean disableVendor;
    private boolean useOwnVendor;
    private String mapApiKey;
    private boolean canCreateNewDown;
    private boolean enableSignOrder;
    private boolean allowEditEmail;
    private long invitiationTimeoutDuration;
    private boolean enableOpenHouse;
    private boolean downSponsorEnable;
    private boolean deliverySponsorEnable;

    /**
     * Returns null when the text cannot be decoded or does not hold a UserInfo.
     */
    public static UserInfo createInstance(String serialized) {
        // Decodes the text to bytes, reads one object from them, and casts it. Any step that
        // fails, including malformed Base64, an unknown class or a class version mismatch, lands
        // in the catch and yields null.
        try {
            // Base64.DEFAULT matches the flag used in serializeString, so the line breaks that
            // encoding inserts are accepted here.
            byte[] data = Base64.decode(serialized, Base64.DEFAULT);
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
            // If the stream holds some other Serializable type, this cast throws
            // ClassCastException, which the catch below turns into null.
            UserInfo info = (UserInfo) ois.readObject();
            ois.close();
            return info;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null if writing fails.
     */
    public String serializeString() {
        // Writes this object into an in-memory buffer. Closing the ObjectOutputStream flushes its
        // block data, so toByteArray holds the full stream only after close.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(this);
            oos.close();
            // Base64 output is ASCII only, so building the String with the platform charset keeps
            // the text unchanged for createInstance.
            return new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public int getTcAccepted() {
        return tcAccepted;
    }

    public void setTcAccepted(int tcAccepted) {
        this.tcAccepted = tcAccepted;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBreNumber() {
        return breNumber;
    }

    public void setBreNumber(String breNumber) {
        this.breNumber = breNumber;
    }

    public boolean isOfficeConnected() {
        return officeConnected;
    }

    public void setOfficeConnected(boolean officeConnected) {
        this.officeConnected = officeConnected;
    }

    public int getInscomConnectState() {
        return inscomConnectState;
    }

    public void setInscomConnectState(int inscomConnectState) {
        this.inscomConnectState = inscomConnectState;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String[] getInscomNames() {
        return inscomNames;
    }

    public void setInscomNames(String[] inscomNames) {
        this.inscomNames = inscomNames;
    }

    public boolean isActivateRequire() {
        return activateRequire;
    }

    public void setActivateRequire(boolean activateRequire) {
        this.activateRequire = activateRequire;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public void setLoadCount(int loadCount) {
        this.loadCount = loadCount;
    }

    public int getOpenCount() {
        return openCount;
    }

    public void setOpenCount(int openCount) {
        this.openCount = openCount;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isAcceptMarketingTools() {
        return acceptMarketingTools;
    }

    public void setAcceptMarketingTools(boolean acceptMarketingTools) {
        this.acceptMarketingTools = acceptMarketingTools;
    }

    public boolean isOfficeChangable() {
        return officeChangable;
    }

    public void setOfficeChangable(boolean officeChangable) {
        this.officeChangable = officeChangable;
    }

    public boolean isInscomChangable() {
        return inscomChangable;
    }

    public void setInscomChangable(boolean inscomChangable) {
        this.inscomChangable = inscomChangable;
    }

    public boolean isDisableVendor() {
        return disableVendor;
    }

    public void setDisableVendor(boolean disableVendor) {
        this.disableVendor = disableVendor;
    }

    public boolean isUseOwnVendor() {
        return useOwnVendor;
    }

    public void setUseOwnVendor(boolean useOwnVendor) {
        this.useOwnVendor = useOwnVendor;
    }

    /**
     * The getter is named getGmapApiKey while the setter is setMapApiKey; both reach the same
     * mapApiKey field.
     */
    public String getGmapApiKey() {
        return mapApiKey;
    }

    public void setMapApiKey(String mapApiKey) {
        this.mapApiKey = mapApiKey;
    }

    public boolean isCanCreateNewDown() {
        return canCreateNewDown;
    }

    public void setCanCreateNewDown(boolean canCreateNewDown) {
        this.canCreateNewDown = canCreateNewDown;
    }

    public boolean isEnableSignOrder() {
        return enableSignOrder;
    }

    public void setEnableSignOrder(boolean enableSignOrder) {
        this.enableSignOrder = enableSignOrder;
    }

    public boolean isAllowEditEmail() {
        return allowEditEmail;
    }

    public void setAllowEditEmail(boolean allowEditEmail) {
        this.allowEditEmail = allowEditEmail;
    }

    public void setInvitiationTimeoutDuration(long invitiationTimeoutDuration) {
        this.invitiationTimeoutDuration = invitiationTimeoutDuration;
    }

    public void setEnableOpenHouse(boolean enableOpenHouse) {
        this.enableOpenHouse = enableOpenHouse;
    }

    public boolean isDownSponsorEnable() {
        return downSponsorEnable;
    }

    public void setDownSponsorEnable(boolean downSponsorEnable) {
        this.downSponsorEnable = downSponsorEnable;
    }

    public boolean isDeliverySponsorEnable() {
        return deliverySponsorEnable;
    }

    public void setDeliverySponsorEnable(boolean deliverySponsorEnable) {
        this.deliverySponsorEnable = deliverySponsorEnable;
    }
}
