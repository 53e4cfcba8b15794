/*
 * Parses the inventory response for a new order into a NewOrderItemData. parseItem reads the
 * "result" object and fills in signs by group, rush order settings, signposts, accessories,
 * marketing tools, surcharge, fees, sponsor photo data and s811 settings, handing each list to its
 * own helper. The list helpers return null for a missing or empty array and log and skip entries
 * they cannot read. parseTools can also write a banner URL into shared preferences when it has a
 * non-null Context, so the Context given to the constructor decides whether that write happens.
 */
package com.jalveria.android.agentapp.service.parser;

import android.content.Context;

import com.google.gson.Gson;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.entity.Accessories;
import com.jalveria.android.agentapp.entity.MarketingTool;
import com.jalveria.android.agentapp.entity.NewOrderItemData;
import com.jalveria.android.agentapp.entity.S811Setting;
import com.jalveria.android.agentapp.entity.SignItem;
import com.jalveria.android.agentapp.entity.Signpost;
import com.jalveria.android.agentapp.entity.SponsorCoupon;
import com.jalveria.android.agentapp.entity.VirtualOpenHouseCategory;
import com.jalveria.android.agentapp.utils.JsonUtil;
import com.jalveria.android.agentapp.utils.MarketingToolUtils;
import com.jalveria.android.agentapp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryDataParser extends BaseParser<NewOrderItemData, JSONObject> {

    /**
     * Used only to pass into parseTools for the shared-preference write; when it is null, that
     * write is skipped.
     */
    private final Context context;

    public InventoryDataParser(String requestId, Context context) {
        // The first argument is handed to the base constructor, as the response string is in the
        // other parsers.
        super(requestId);
        this.context = context;
    }

    /**
     * Returns null only for a null array; an empty array gives an empty list. The try surrounds
     * the whole loop, so the first element that is not an object ends parsing, and the categories
     * read before it are returned.
     */
    private static ArrayList<VirtualOpenHouseCategory> parseVirtualOpenHouseCategories(JSONArray array) {
        if (array == null)
            return null;
        ArrayList<VirtualOpenHouseCategory> categories = new ArrayList<>();
        try {
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // Each category is mapped by Gson from the element's JSON text, so its fields
                // follow VirtualOpenHouseCategory.
                VirtualOpenHouseCategory ca = gson.fromJson(obj.toString(), VirtualOpenHouseCategory.class);
                categories.add(ca);
            }
        } catch (JSONException e) {
        }
        return categories;
    }

    /**
     * Maps a tool's "coupons" array to SponsorCoupon objects, with the JSON "code" becoming the
     * coupon code. It returns null for a missing or empty array, and an unreadable entry is logged
     * and skipped.
     */
    private static ArrayList<SponsorCoupon> parseCoupon(JSONArray array) {

        if (array == null || array.length() == 0) {
            return null;
        }

        ArrayList<SponsorCoupon> result = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                SponsorCoupon item = new SponsorCoupon();

                item.setId(getString(obj, "id"));
                item.setCouponCode(getString(obj, "code"));
                item.setValue(getDouble(obj, "value"));
                item.setLogo(getString(obj, "logo"));
                item.setDescription(getString(obj, "description"));
                item.setWebsite(getString(obj, "website"));
                result.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Public and static, so it runs without a parser instance, given only the array and an
     * optional Context. Returns null for a missing or empty array; otherwise one MarketingTool per
     * readable entry that is not disabled.
     */
    public static ArrayList<MarketingTool> parseTools(JSONArray array, Context context) {

        if (array == null || array.length() <= 0) {
            return null;
        }

        ArrayList<MarketingTool> result = new ArrayList<>();

        int size = array.length();
        for (int i = 0; i < size; i++) {
            try {

                JSONObject obj = array.getJSONObject(i);

                if (obj == null) continue;

                // A tool is dropped only when "enable" is present and false; a tool with no
                // "enable" key is kept.
                if (obj.has("enable")) {
                    boolean enable = getBoolean(obj, "enable");
                    if (!enable) {
                        continue;
                    }
                }

                MarketingTool item = new MarketingTool();

                item.setId(getString(obj, "id"));
                item.setPrice(getDouble(obj, "price"));
                item.setName(getString(obj, "name"));
                item.setIsNew(getBoolean(obj, "isNew"));
                item.setDemoLink(getString(obj, "demoLink"));
                item.setThumbnailx2(getString(obj, "demoPhoto2x"));
                item.setThumbnail(getString(obj, "demoPhoto"));
                item.setDemoType(getString(obj, "demoType"));
                // The code is derived from the tool name, so it depends on the name read just
                // above.
                item.setCode(MarketingToolUtils.getToolKeyFromName(item.getName()));
                JSONArray couponArray = getJSONArray(obj, "coupons");
                item.setCoupons(parseCoupon(couponArray));
                // sponsorEditable arrives as a number, and only 1 counts as true; 0 or 2 both give
                // false.
                item.setSponsorEditable(getInt(obj, "sponsorEditable") == 1);
                item.setCouponMessage(getString(obj, "coMakerString"));
                item.setMarketingAddLabel(getString(obj, "marketingToolLabel"));
                item.setToolAddedLabel(getString(obj, "marketingToolAdded"));
                item.setCouponIgnoreMessage(getString(obj, "cancelCoMarketerLabel"));
                item.setSelectSponorHeader(getString(obj, "selectCoMarketerLabel"));

                // Categories are read only for a tool whose name is exactly "Virtual Open House";
                // the comparison is case-sensitive.
                if ("Virtual Open House".equals(item.getName())) {
                    JSONArray categoriesArray = getJSONArray(obj, "categories");
                    item.setVirtualOpenHouseCategories(parseVirtualOpenHouseCategories(categoriesArray));
                }

                // At most one sponsor ad object is used, chosen by the first key present in the
                // order callcapture, scanboard, flyer. For example, a tool with both
                // advPhotoScanboard2x and advPhotoFlyer2x takes the scanboard one.
                JSONObject sponsorAd = null;
                if (obj.has("advPhotoCallcapture2x")) {
                    sponsorAd = getJSONObject(obj, "advPhotoCallcapture2x");
                } else if (obj.has("advPhotoScanboard2x")) {
                    sponsorAd = getJSONObject(obj, "advPhotoScanboard2x");
                } else if (obj.has("advPhotoFlyer2x")) {
                    sponsorAd = getJSONObject(obj, "advPhotoFlyer2x");
                }
                if (sponsorAd != null) {
                    item.setToolSponsorAdsPhoto(getString(sponsorAd, "url"));
                    item.setToolSponsorAdsWidth(getInt(sponsorAd, "width"));
                    item.setToolSponsorAdsHeight(getInt(sponsorAd, "height"));
                }

                // The nested try logs a failure while saving the banner without dropping the tool
                // being built.
                try {
                    // The check runs when either banner key exists, and the value taken is that of
                    // "bannerPhoto". A non-blank value is stored under KEY_CALLCAPTURE_BANNER, and
                    // since every matching tool writes the same key, the last one in the array
                    // wins.
                    if (context != null && (obj.has("bannerPhoto2x") || obj.has("bannerPhoto"))) {
                        String callCaptureBanner = JsonUtil.getString(obj, "bannerPhoto");
                        if (!StringUtils.isBlankOrNull(callCaptureBanner)) {
                            SharedPrefUtil.saveString(context, "KEY_CALLCAPTURE_BANNER", callCaptureBanner);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                result.add(item);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    protected JSONObject getResponseResult(JSONObject obj) {
        return getJSONObject(obj, "result");
    }

    @Override
    public NewOrderItemData parseItem() {
        // Without a result object nothing is parsed and null is returned.
        if (result == null) {
            return null;
        }

        NewOrderItemData item = new NewOrderItemData();
        // The signs object groups sign lists by office, agent and rider; when it is absent, all
        // three stay unset.
        JSONObject signs = getJSONObject(result, "signs");
        if (signs != null) {
            item.setOfficeSigns(parseSign(getJSONArray(signs, "office")));
            item.setAgentSigns(parseSign(getJSONArray(signs, "agent")));
            item.setRiderSigns(parseSign(getJSONArray(signs, "rider")));
        }

        // The rush order enable flag and fee are read only when a rushOrder object exists.
        JSONObject rushOrder = getJSONObject(result, "rushOrder");
        if (rushOrder != null) {
            item.setRushOrderEnable(getBoolean(rushOrder, "enable"));
            item.setRushOrderFee(getDouble(rushOrder, "fee"));
        }

        item.setSignPosts(parseSignpost(getJSONArray(result, "signposts")));
        item.setAccessories(parseAccessories(getJSONArray(result, "accessories")));
        // The Context is passed on so parseTools can store the banner URL.
        item.setMarketingTools(parseTools(getJSONArray(result, "marketingTools"), context));
        item.setSurchargeFree(getDouble(result, "surcharge"));
        item.setSurchargeLabel(getString(result, "surchargeLabel"));

        item.setHaskedKey(getString(result, "haskedKey"));
        // Only the "down" amount of orderFees is used here.
        JSONObject fee = getJSONObject(result, "orderFees");
        item.setDownFree(getDouble(fee, "down"));
        // enableDontSeeSign is stored as an int, not converted to a boolean.
        item.setEnableDontSeeYourSide(getInt(result, "enableDontSeeSign"));
        // parse sponsor marketing photo advertise width, height, url
        JSONObject marketingToolSponsor = getJSONObject(result, "marketingToolSponsorPhoto");
        // These sponsor photo fields are set on the order data as a whole and are separate from
        // the per-tool sponsor ad fields set in parseTools.
        if (marketingToolSponsor != null) {
            item.setToolSponsorCanInvite(getBoolean(marketingToolSponsor, "enabled"));
            item.setToolSponsorAdsWidth(getInt(marketingToolSponsor, "width"));
            item.setToolSponsorAdsHeight(getInt(marketingToolSponsor, "height"));
            item.setToolSponsorAdsPhoto(getString(marketingToolSponsor, "photo"));
        }
        //parse s811 setting
        JSONObject s811Setting = getJSONObject(result, "s811");
        if (s811Setting != null) {
            // The s811 object is mapped as a whole by Gson, so its fields follow S811Setting.
            S811Setting setting = new Gson().fromJson(s811Setting.toString(), S811Setting.class);
            item.setS811Setting(setting);
        }

        return item;
    }

    /**
     * Works like the other list helpers: null for a missing or empty array, null entries skipped,
     * and a failure on one entry skips only that entry. Quantity is kept as a string, and
     * accessoriesAlwaysZero is a flag on each signpost.
     */
    private List<Signpost> parseSignpost(JSONArray array) {

        if (array == null || array.length() <= 0) return null;

        List<Signpost> items = new ArrayList<>();
        int size = array.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                if (obj == null) continue;
                Signpost item = new Signpost();
                item.setId(getString(obj, "id"));
                item.setName(getString(obj, "name"));
                item.setPrice(getDouble(obj, "price"));
                item.setQuantity(getString(obj, "quantity"));
                item.setThumbnail(getString(obj, "image"));
                item.setAccessoriesAlwaysZero(getBoolean(obj, "accessoriesAlwaysZero"));
                items.add(item);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return items;
    }

    /**
     * Follows the same pattern as parseSignpost; infoNeeded arrives as a number, and only 1 sets
     * the flag.
     */
    private List<Accessories> parseAccessories(JSONArray array) {

        if (array == null || array.length() <= 0) return null;

        List<Accessories> items = new ArrayList<>();
        int size = array.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                if (obj == null) continue;
                Accessories item = new Accessories();

                item.setId(getString(obj, "id"));
                item.setName(getString(obj, "name"));
                item.setPrice(getDouble(obj, "price"));
                item.setQuantity(getString(obj, "quantity"));
                item.setThumbnail(getString(obj, "image"));
                item.setInfoNeeded(getInt(obj, "infoNeeded")==1);

                items.add(item);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return items;
    }

    /**
     * Shared by the office, agent and rider groups, so all three lists get the same fields,
     * including a note on each sign.
     */
    private List<SignItem> parseSign(JSONArray array) {

        if (array == null || array.length() <= 0) return null;

        List<SignItem> items = new ArrayList<>();
        int size = array.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                if (obj == null) continue;
                SignItem item = new SignItem();

                item.setId(getString(obj, "id"));
                item.setName(getString(obj, "name"));
                item.setPrice(getDouble(obj, "price"));
                item.setQuantity(getString(obj, "quantity"));
                item.setThumbnail(getString(obj, "image"));
                item.setNote(getString(obj, "note"));
                items.add(item);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return items;
    }

}
