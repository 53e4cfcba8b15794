/*
 * Sends an edit of the user's profile as a JSON body and, on success, caches the UserInfo parsed
 * by AuthenParser. The constructor captures every field, and buildJson decides which of them go
 * into the body. It always puts the names, adds email and phone when they are non-null, and adds
 * the remaining fields only when they are not blank.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;
import android.location.Location;

import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.entity.UserInfo;
import com.jalveria.android.agentapp.service.parser.AuthenParser;
import com.jalveria.android.agentapp.utils.StringUtils;

import java.util.Locale;

import org.json.JSONObject;

public class RequestPostChangeUserInfo extends AbsApiRequest<UserInfo, AuthenParser> {

    private final String firstName;
    private final String lastName;
    private final String image;
    private final String address;
    private final String breNumber;
    private final Location location;
    private final String state;
    private final String country;
    private final String socialAvatar;
    /**
     * Unlike the other fields these are neither final nor private, so a subclass can change them
     * before the body is built.
     */
    protected String email;
    protected String phone;

    public RequestPostChangeUserInfo(Context context,
                                     String firstName,
                                     String lastName,
                                     String image,
                                     String address,
                                     String breNumber,
                                     Location location,
                                     String state,
                                     String country,
                                     String socialAvatar,
                                     String email,
                                     String phone) {
        super(context, "://agentportal.example/portal/app/agentApi/user/changeUserInfo", (short) 0);
        this.firstName = firstName;
        this.lastName = lastName;
        this.image = image;
        this.address = address;
        this.breNumber = breNumber;
        this.location = location;
        this.state = state;
        this.country = country;
        this.socialAvatar = socialAvatar;
        this.email = email;
        this.phone = phone;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            // Names are put unconditionally; with org.json a null value removes the key instead of
            // sending null.
            json.put("first_name", firstName);
            json.put("last_name", lastName);
            // Email and phone are checked only for null, so an empty string is still sent, unlike
            // the fields below, which skip blank values.
            if (email != null) {
                json.put("email", email);
            }
            if (phone != null) {
                json.put("phone", phone);
            }
            if (!StringUtils.isBlank(image)) {
                json.put("image", image);
            }
            if (!StringUtils.isBlank(address)) {
                json.put("address", address);
            }
            if (!StringUtils.isBlank(breNumber)) {
                // breNumber is sent under the key "reg_id".
                json.put("reg_id", breNumber);
            }
            if (!StringUtils.isBlank(state)) {
                json.put("state", state);
            }
            if (!StringUtils.isBlank(country)) {
                // Country is upper-cased with the device's default locale, so "au" becomes "AU".
                json.put("country", country.toUpperCase(Locale.getDefault()));
            }
            if (!StringUtils.isBlank(socialAvatar)) {
                json.put("socialLogo", socialAvatar);
            }
            if (location != null) {
                // Coordinates are joined longitude first, so longitude 151.2 and latitude -33.8
                // give "151.2,-33.8".
                json.put("addresslonlat", location.getLongitude() + "," + location.getLatitude());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onSuccess(UserInfo response) {
        super.onSuccess(response);
        // The profile is cached only when a parser exists and the response is non-null. Unlike the
        // office and inscom changes, the session token is not saved here.
        if (parser != null && response != null) {
            SharedPrefUtil.saveUserInfo(getContext(), response);
        }
    }

    @Override
    protected AuthenParser initParser(String json) {
        return new AuthenParser(json);
    }
}
