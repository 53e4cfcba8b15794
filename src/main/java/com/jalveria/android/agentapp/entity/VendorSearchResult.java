/*
 * Holds the vendor list Gson reads from the JSON "result" key; there is no setter, so only
 * deserialization fills it.
 */
package com.jalveria.android.agentapp.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VendorSearchResult {
    @SerializedName(value = "result")
    private List<Vendor> vendors;

    public List<Vendor> getVendors() {
        return vendors;
    }
}
