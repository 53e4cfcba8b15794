package com.jalveria.android.agentapp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A company that makes signs. Read field by field by SignProviderParser and by Gson inside a v2
 * sign order.
 */
public class SignProvider implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The JSON key provider_id fills id, and SignProviderParser fills the same field through
     * setId.
     */
    @SerializedName("provider_id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("logo")
    private String logo;

    /**
     * The role can be set but this class offers no getter for it.
     */
    @SerializedName("role")
    private String role;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
