/*
 * Address suggestion with public fields whose string form is its description.
 */
package com.jalveria.android.agentapp.entity;

public class SuggestAddress {

    public String id;

    public String state;

    public String description;

    public String stateName;

    public String[] addressPart;

    @Override
    public String toString() {
        // Returns description directly, so the result is null when that field is unset.
        return description;
    }
}
