/*
 * Turns the "result" object of a response into a single SponsorCoupon, choosing its kind from the
 * "id" value. Three special ids each get a typed SponsorCoupon with only the id set. Any other id
 * is treated as a sponsor entry, and its name, description, logo, value, website and tool type are
 * read.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.SponsorCoupon;
import com.jalveria.android.agentapp.utils.StringUtils;

import org.json.JSONObject;

public class InvitationSponsorCouponParser extends BaseParser<SponsorCoupon, JSONObject> {

    public InvitationSponsorCouponParser(String response) {
        super(response);
    }

    @Override
    protected JSONObject getResponseResult(JSONObject obj) {
        return getJSONObject(obj, "result");
    }

    @Override
    public SponsorCoupon parseItem() {
        if (result == null) return null;
        SponsorCoupon coupon;
        JSONObject obj = result;
        String id = getString(obj, "id");

        // Ids are compared ignoring case, so "CouponCode" still selects the branch that builds
        // SponsorCoupon(1).
        if (StringUtils.equalsIgnoreCase(id, "invitationcode")) {
            coupon = new SponsorCoupon(2);
            coupon.setId(id);
        } else if (StringUtils.equalsIgnoreCase(id, "couponcode")) {
            coupon = new SponsorCoupon(1);
            coupon.setId(id);
        } else if (StringUtils.equalsIgnoreCase(id, "bidding")) {
            coupon = new SponsorCoupon(3);
            coupon.setId(id);
        } else {
            // Regular sponsors use the no-argument constructor, and every sponsor field is copied
            // from the object.
            coupon = new SponsorCoupon();
            coupon.setId(id);
            coupon.setName(getString(obj, "sponsorName"));
            coupon.setDescription(getString(obj, "description"));
            coupon.setLogo(getString(obj, "logo"));
            coupon.setValue(getDouble(obj, "value"));
            coupon.setWebsite(getString(obj, "website"));
            coupon.setToolType(getString(obj, "mrkType"));
        }
        return coupon;
    }

}
