/*
 * Tells the server which coupon code is applied to each marketing tool of an order. buildJson
 * turns the tool list into a map keyed by tool kind, nested under "marketingToolsCoupon" next to
 * the orderId. The reply is read as a plain string through StringParser.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.MarketingTool;
import com.jalveria.android.agentapp.service.parser.StringParser;
import com.jalveria.android.agentapp.utils.MarketingToolUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPostGrantMarketingToolEdit extends AbsApiRequest<String, StringParser> {
    final private String orderId;
    final private List<MarketingTool> tools;
    public RequestPostGrantMarketingToolEdit(Context context, String orderId, List<MarketingTool> tools) {
        super(context, "://api.example/usd/app/agentApi/order/grantEditMarketingTool", (short) 0);
        this.orderId = orderId;
        this.tools = tools;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try{
            json.put("orderId", orderId);
            // Maps each tool kind ("callCapture", "flyer", "scanBoard") to the coupon code of the
            // sponsor applied to it.
            JSONObject tmpJson = new JSONObject();
            // tools must not be null, because the catch only handles JSONException. A tool of
            // another kind, or one with no applied sponsor, adds no key. Two tools of the same
            // kind overwrite each other, so flyers with codes A then B give "flyer":"B".
            for(MarketingTool tool: tools){
                if(MarketingToolUtils.isCallCapture(tool.getName())) {
                    if(tool.getSponsorApplied() != null)
                        tmpJson.put("callCapture", tool.getSponsorApplied().getCouponCode());
                }else if(MarketingToolUtils.isFlyer(tool.getName())) {
                    if(tool.getSponsorApplied() != null)
                        tmpJson.put("flyer", tool.getSponsorApplied().getCouponCode());
                }else if(MarketingToolUtils.isScanBoard(tool.getName())) {
                    if(tool.getSponsorApplied() != null)
                        tmpJson.put("scanBoard", tool.getSponsorApplied().getCouponCode());
                }
            }
            // Always present, even as an empty object {} when no tool carries a sponsor.
            json.put("marketingToolsCoupon", tmpJson);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected StringParser initParser(String postResult) {
        return new StringParser(postResult);
    }
}
