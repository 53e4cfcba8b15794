/*
 * Holds the contact details of one installer. The name has both a getter and a setter, while email
 * and phone only have setters.
 */
package com.jalveria.android.agentapp.entity;

import java.io.Serializable;

/**
 * The installer who carried out an order.
 */
public class Installer implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String email;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
