/*
 * Maps an office JSON object to an Office. The static parseOffice does the mapping and is shared:
 * parseItem applies it to the response's result object, and OfficeSearchResultParser applies it to
 * each search-result element.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.Office;

import org.json.JSONObject;

public class OfficeParser extends BaseParser<Office, JSONObject> {
    public OfficeParser(String response) {
        super(response);
    }

    /**
     * Several JSON keys differ from the setter names: firstname, lastname, phone, and logo, which
     * becomes the thumbnail.
     */
    public static Office parseOffice(JSONObject item) {
        Office office = new Office();
        office.setId(getString(item, "id"));
        office.setActivated(getBoolean(item, "activated"));
        office.setAddress(getString(item, "address"));
        office.setEmail(getString(item, "email"));
        office.setFirstName(getString(item, "firstname"));
        office.setLastName(getString(item, "lastname"));
        office.setPhoneNumber(getString(item, "phone"));
        office.setCity(getString(item, "city"));
        office.setThumbnail(getString(item, "logo"));
        office.setRegistrationDate(getString(item, "registrationDate"));
        return office;
    }

    @Override
    protected JSONObject getResponseResult(JSONObject json) {
        return getJSONObject(json, "result");
    }

    @Override
    public Office parseItem() {
        return parseOffice(result);
    }
}
