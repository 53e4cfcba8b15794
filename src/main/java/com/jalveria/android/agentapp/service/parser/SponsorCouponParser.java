/*
 * Turns the "result" array into SponsorCoupon objects, one per JSON object. Three reserved ids
 * each pick a SponsorCoupon constructor argument and carry only the id. Any other id is read as a
 * sponsor offer with name, description, logo, value, website and tool type.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.SponsorCoupon;
import com.jalveria.android.agentapp.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SponsorCouponParser extends BaseParser<ArrayList<SponsorCoupon>, JSONArray> {
    public SponsorCouponParser(String responseString) {
        super(responseString);
    }

    @Override
    protected JSONArray getResponseResult(JSONObject rootJson) {
        return getJSONArray(rootJson, "result");
    }

    @Override
    public ArrayList<SponsorCoupon> parseItem() {
        if (result == null || result.length() == 0) return null;
        // Null or empty input gives null; otherwise the list is pre-sized to the array length.
        ArrayList<SponsorCoupon> coupons = new ArrayList<SponsorCoupon>(result.length());

        for (int i = 0; i < result.length(); i++) {
            try {
                JSONObject itemObject = result.getJSONObject(i);

                String id = getString(itemObject, "id");
                SponsorCoupon coupon;
                // The id is compared with StringUtils.equalsIgnoreCase: "invitationcode" gives
                // SponsorCoupon(2), "couponcode" gives 1 and "bidding" gives 3, with no other
                // fields filled.
                if (StringUtils.equalsIgnoreCase(id, "invitationcode")) {
                    coupon = new SponsorCoupon(2).setId(id);
                } else if (StringUtils.equalsIgnoreCase(id, "couponcode")) {
                    coupon = new SponsorCoupon(1).setId(id);
                } else if (StringUtils.equalsIgnoreCase(id, "bidding")) {
                    coupon = new SponsorCoupon(3).setId(id);
                } else {
                    coupon = new SponsorCoupon();
                    coupon.setId(id);
                    coupon.setName(getString(itemObject, "sponsorName"));
                    coupon.setDescription(getString(itemObject, "description"));
                    coupon.setLogo(getString(itemObject, "logo"));
                    coupon.setValue(getDouble(itemObject, "value"));
                    coupon.setWebsite(getString(itemObject, "website"));
                    coupon.setToolType(getString(itemObject, "mrkType"));
                }

                coupons.add(coupon);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return coupons;
    }
}
