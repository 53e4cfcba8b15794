/*
 * Holds one real-estate office as a Serializable bean with a getter and a setter for every field:
 * contact data, city, a thumbnail reference, a registration date kept as text, an activated flag
 * and a selected flag. Both booleans default to false, so an office built without setters counts
 * as neither activated nor selected.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;

/**
 * A real-estate office. An office's name is held as firstName (lastName is usually empty).
 */
public class Office implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private boolean activated;
    private String address;
    private String email;
    /**
     * firstName and lastName are independent strings and nothing here joins them. A caller that
     * joins them must handle a null or empty lastName.
     */
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String city;
    private String thumbnail;
    private String registrationDate;
    /**
     * selected is not transient, so it is serialized with the office data and comes back set on a
     * deserialized copy.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
