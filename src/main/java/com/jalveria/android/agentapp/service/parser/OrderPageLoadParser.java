/*
 * Parses a paged order-list response. parseItem reads four counts from the result object and hands
 * the "data" array to parseOrderList, which calls parseOrder once per element. A missing result
 * gives null, and a missing or empty data array leaves the data list null.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.Order;
import com.jalveria.android.agentapp.entity.OrderPageLoad;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderPageLoadParser extends BaseParser<OrderPageLoad, JSONObject> {
    public OrderPageLoadParser(String response) {
        super(response);
    }

    @Override
    protected JSONObject getResponseResult(JSONObject root) {
        return getJSONObject(root,"result");
    }

    /**
     * Maps one list entry to an Order. The keys belong to the list response, for example
     * "inscom_name" and "office_name" with underscores, "isRush" for the rush flag and
     * "overrideLabel" with a capital L, so they do not all match the keys OrderDetailParser reads.
     */
    private Order parseOrder(JSONObject json){
        Order item = new Order();
        item.setAddress(getString(json,"address"));
        item.setInscomName(getString(json,"inscom_name"));
        item.setOfficeName(getString(json,"office_name"));
        item.setLogLat(getString(json,"lonlat"));
        item.setOrderCode(getString(json, "code"));
        item.setOrderId(getString(json, "orderId"));
        item.setStatus(getInt(json,"status"));
        item.setType(getString(json,"type"));
        item.setLogoThumbnail(getString(json,"inscomLogo"));
        item.setDate(getString(json,"date"));
        item.setOverridelabel(getString(json, "overrideLabel"));
        item.setRushOrder(getBoolean(json, "isRush"));
        item.setKeyBox(getBoolean(json, "keyBox"));
        // housePhotos fills the thumbnail array, and mapImage fills the map thumbnail.
        item.setThumbnail(getStringArray(json, "housePhotos"));
        item.setInstallerAttachment(getStringArray(json,"installerAttachment"));

        item.setMapThumbnail(getString(json,"mapImage"));
        item.setInvitationTimeRemain(getLong(json,"invitationRemainTime"));
        item.setSignStatus(getInt(json,"signStatus"));

        return item;
    }

    @Override
    public OrderPageLoad parseItem() {
        // Returns before any count is read when no result object is present.
        if(result == null) return null;

        JSONObject json = result;

        OrderPageLoad item = new OrderPageLoad();
        item.setTotalCount(getInt(json,"totalCount"));
        item.setTotalPending(getInt(json,"totalPending"));
        item.setTotalOnField(getInt(json,"totalOnField"));
        item.setTotalSearchResult(getInt(json,"totalResultCount",-1));

        item.setData(parseOrderList(getJSONArray(json,"data")));

        return item;
    }

    private List<Order> parseOrderList(JSONArray json) {
        // A null or empty array gives null, not an empty list.
        if(json == null || json.length() <= 0) return null;
        List<Order> items = new ArrayList<Order>();
        int count = json.length();
        // An element that throws is printed and skipped, so five entries with one that is not an
        // object produce four orders.
        for(int i = 0; i < count; i++) {
            JSONObject node = null;
            try {
                node = json.getJSONObject(i);
                items.add(parseOrder(node));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return items;
    }
}
