/*
 * Builds the body of a repair-order request from a code, notes, sign and accessory IDs, a list of
 * marketing tools and an optional deadline, and parses the reply into a PaymentOption through
 * PaymentOptionParser. All the work is in buildJson, which adds optional keys only when their
 * inputs are present. It turns the marketing tools into three parallel structures: a
 * marketingTools array of tool references, plus marketingToolsCoupon and marketingToolsInvitation
 * objects keyed by tool kind. Nothing in this class changes the fields after the constructor sets
 * them.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.Accessories;
import com.jalveria.android.agentapp.entity.Level;
import com.jalveria.android.agentapp.entity.MarketingTool;
import com.jalveria.android.agentapp.entity.PaymentOption;
import com.jalveria.android.agentapp.entity.ToolInvitationItem;
import com.jalveria.android.agentapp.entity.VirtualOpenHouseCategory;
import com.jalveria.android.agentapp.service.parser.PaymentOptionParser;
import com.jalveria.android.agentapp.utils.MarketingToolUtils;
import com.jalveria.android.agentapp.utils.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestPostRepairOrder extends AbsApiRequest<PaymentOption, PaymentOptionParser> {

    private String code;
    private String note;
    private String voiceNote;

    /**
     * Each list may be null, and a null list leaves out every key that list would produce.
     */
    private List<String> signIds;
    private List<Accessories> accessories;
    private List<MarketingTool> marketingTool;
    /**
     * Only a positive value is sent, so 0 or a negative value means no deadLine key.
     */
    private long time;

    public RequestPostRepairOrder(Context context, String code, String note,
                                  String voiceNote, List<String> signIds, List<Accessories> accessoris,
                                  List<MarketingTool> marketingTool, long time) {
        super(context, "://agentportal.example/usd/app/agentApi/order/repair", (short) 0);

        this.code = code;
        this.note = note;
        this.voiceNote = voiceNote;

        this.signIds = signIds;
        this.accessories = accessoris;
        this.marketingTool = marketingTool;
        this.time = time;
    }

    /**
     * Inner try blocks handle only invitation building. Any other exception, such as a null tool
     * in the list, ends the build early, and the outer catch only prints it, so a partly filled
     * object is still returned.
     */
    @Override
    protected JSONObject buildJson() {
        JSONObject mRepairRequestRoot = new JSONObject();
        try {

            // code and note are always put, but JSONObject.put removes the key for a null value,
            // so a null note is simply absent.
            mRepairRequestRoot.put("code", code);
            mRepairRequestRoot.put("note", note);
            if (time > 0) {
                mRepairRequestRoot.put("deadLine", time);
            }

            if (!StringUtils.isBlank(voiceNote)) {
                mRepairRequestRoot.put("voiceNote", voiceNote);
            }

            if (signIds != null) {
                mRepairRequestRoot.put("signId", new JSONArray(signIds));
            }

            if (accessories != null) {
                // Every accessory ID goes into accessoriesId, but accessoriesInfo maps an ID to
                // its furtherInfo only when isInfoNeeded is true and the text is non-empty.
                // Example: A needs info with text blue and B needs none, giving accessoriesId [A,
                // B] and accessoriesInfo {A: blue}. A repeated ID appears twice in the array,
                // while the object keeps the last text put for it.
                JSONArray accessoriesIdJsonArray = new JSONArray();
                JSONObject accessoriesWithInfoJsonArray = new JSONObject();
                // The loop variable shadows the field of the same name, so inside the loop
                // accessories is the current item and the list is only reachable as
                // this.accessories.
                for (Accessories accessories : accessories) {
                    String id = accessories.getId();
                    accessoriesIdJsonArray.put(id);
                    if (accessories.isInfoNeeded()) {
                        String furtherInfo = accessories.getFurtherInfo();
                        if (furtherInfo != null && furtherInfo.length() > 0) {
                            accessoriesWithInfoJsonArray.put(id, furtherInfo);
                        }
                    }
                }
                mRepairRequestRoot.put("accessoriesId", accessoriesIdJsonArray);
                mRepairRequestRoot.put("accessoriesInfo", accessoriesWithInfoJsonArray);
            }

            if (marketingTool != null) {
                // These three accumulators are filled across the whole tool list. Coupon codes and
                // invitations are keyed by tool kind, so a second tool of the same kind overwrites
                // the first one's entries there. The marketingTools array gets one entry per
                // recognized tool and keeps them all.
                JSONObject mJsonObjCoupon = new JSONObject();
                JSONObject mJsonObjInvitation = new JSONObject();
                JSONArray mJsonArrMKID = new JSONArray();

                // Each tool is classified by name in this order: call capture, flyer, scan board,
                // virtual open house. The first match wins, and a tool matching none adds nothing
                // anywhere.
                for (MarketingTool tool : marketingTool) {
                    if (MarketingToolUtils.isCallCapture(tool.getName())) {
                        // A tool with a non-blank ID is sent as an object {code: id}; without one
                        // only the bare code string is added, so marketingTools can mix strings
                        // and objects.
                        if (!StringUtils.isBlank(tool.getId())) {
                            JSONObject callCaptureMarketingToolId = new JSONObject();
                            callCaptureMarketingToolId.put(tool.getCode(), tool.getId());
                            mJsonArrMKID.put(callCaptureMarketingToolId);
                        } else {
                            mJsonArrMKID.put(tool.getCode());
                        }

                        if (tool.getSponsorApplied() != null) {
                            mJsonObjCoupon.put("callCapture", tool.getSponsorApplied().getCouponCode());
                        }

                        // invitation string array =====================//
                        if (tool.getInvitationData() != null) {
                            // A one-element array holding value, either email or phone, and
                            // allowSponsorEdit. A receiver that passes StringUtils.isValidEmail
                            // goes under email; any other is normalized with
                            // normalizeNumberExcludePlush and sent as phone. If building the
                            // element throws, the exception is only printed and the array is still
                            // stored under callCapture without it.
                            JSONArray mJsonInvitationStrListArray = new JSONArray();

                            ToolInvitationItem invitationData = tool.getInvitationData();

                            JSONObject obj = null;
                            try {
                                obj = new JSONObject();
                                obj.put("value", invitationData.getValue());

                                String receiver = invitationData.getReceiver();
                                if (StringUtils.isValidEmail(receiver)) {
                                    obj.put("email", receiver);

                                } else {
                                    String phoneExtension = StringUtils.normalizeNumberExcludePlush(receiver);
                                    obj.put("phone", phoneExtension);
                                }
                                obj.put("allowSponsorEdit", tool.isSponsorEditable());
                                mJsonInvitationStrListArray.put(obj);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            mJsonObjInvitation.put("callCapture", mJsonInvitationStrListArray);
                        }

                    } else if (MarketingToolUtils.isFlyer(tool.getName())) {
                        if (!StringUtils.isBlank(tool.getId())) {
                            JSONObject flyerMarketingToolId = new JSONObject();
                            // A non-blank ID with a price option is sent as {code: {id,
                            // optionId}}, e.g. code F, id 7 and option 2 give {F: {id: 7,
                            // optionId: 2}}. With a blank or null price option, the flyer falls
                            // back to {code: id}.
                            if (!StringUtils.isBlankOrNull(tool.getPriceOption())) {
                                JSONObject priceOptionObject = new JSONObject();
                                priceOptionObject.put("id", tool.getId());
                                priceOptionObject.put("optionId", tool.getPriceOption());

                                flyerMarketingToolId.put(tool.getCode(), priceOptionObject);
                            } else {
                                flyerMarketingToolId.put(tool.getCode(), tool.getId());
                            }
                            mJsonArrMKID.put(flyerMarketingToolId);
                        } else {
                            mJsonArrMKID.put(tool.getCode());
                        }

                        if (tool.getSponsorApplied() != null) {
                            mJsonObjCoupon.put("flyer", tool.getSponsorApplied().getCouponCode());
                        }

                        // invitation string array =====================//
                        if (tool.getInvitationData() != null) {
                            JSONArray mJsonInvitationStrListArray = new JSONArray();

                            ToolInvitationItem invitationData = tool.getInvitationData();

                            try {
                                JSONObject obj = new JSONObject();
                                obj.put("value", invitationData.getValue());

                                String receiver = invitationData.getReceiver();
                                if (StringUtils.isValidEmail(receiver)) {
                                    obj.put("email", receiver);

                                } else {
                                    String phoneExtension = StringUtils.normalizeNumberExcludePlush(receiver);
                                    obj.put("phone", phoneExtension);
                                }
                                obj.put("allowSponsorEdit", tool.isSponsorEditable());
                                mJsonInvitationStrListArray.put(obj);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mJsonObjInvitation.put("flyer", mJsonInvitationStrListArray);
                        }

                    } else if (MarketingToolUtils.isScanBoard(tool.getName())) {
                        if (!StringUtils.isBlank(tool.getId())) {
                            JSONObject scanBoardMarketingToolId = new JSONObject();
                            scanBoardMarketingToolId.put(tool.getCode(), tool.getId());
                            mJsonArrMKID.put(scanBoardMarketingToolId);
                        } else {
                            mJsonArrMKID.put(tool.getCode());
                        }

                        if (tool.getSponsorApplied() != null) {
                            // The coupon key here is scanBoard, while the invitation below is
                            // stored under the all-lowercase scanboard.
                            mJsonObjCoupon.put("scanBoard", tool.getSponsorApplied().getCouponCode());
                        }

                        // invitation string array =====================//
                        if (tool.getInvitationData() != null) {
                            JSONArray mJsonInvitationStrListArray = new JSONArray();

                            ToolInvitationItem invitationData = tool.getInvitationData();

                            try {
                                JSONObject obj = new JSONObject();
                                obj.put("value", invitationData.getValue());

                                String receiver = invitationData.getReceiver();
                                if (StringUtils.isValidEmail(receiver)) {
                                    obj.put("email", receiver);

                                } else {
                                    String phoneExtension = StringUtils.normalizeNumberExcludePlush(receiver);
                                    obj.put("phone", phoneExtension);
                                }
                                obj.put("allowSponsorEdit", tool.isSponsorEditable());
                                mJsonInvitationStrListArray.put(obj);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mJsonObjInvitation.put("scanboard", mJsonInvitationStrListArray);
                        }

                    } else if (MarketingToolUtils.isVirtualOpenHouse(tool.getName())) {

                        // Adds one {virtualOpenHouse: [...]} entry, but only when the category
                        // list is non-null, and does so even if no level is selected, which leaves
                        // the array empty.
                        JSONArray jsonVirtualOpenHouse = new JSONArray();

                        if (tool.getVirtualOpenHouseCategories() != null) {

                            for (VirtualOpenHouseCategory virtualOpenHouseCategory : tool.getVirtualOpenHouseCategories()) {
                                if (virtualOpenHouseCategory.getLevels() != null) {
                                    // The break sends only the first selected level per category,
                                    // and a category with null levels or none selected adds
                                    // nothing. Example: in category C, L1 unselected and L2 and L3
                                    // selected give {catId: C, levelId: L2}.
                                    for (Level level : virtualOpenHouseCategory.getLevels()) {
                                        if (level.isSelected()) {
                                            JSONObject openHouseCategoryAndLevel = new JSONObject();
                                            openHouseCategoryAndLevel.put("catId", virtualOpenHouseCategory.getCatId());
                                            openHouseCategoryAndLevel.put("levelId", level.getId());
                                            jsonVirtualOpenHouse.put(openHouseCategoryAndLevel);
                                            break;
                                        }
                                    }
                                }
                            }

                            //VOH always does not contains couponCode and referral

                            JSONObject scanBoardMarketingToolId = new JSONObject();
                            scanBoardMarketingToolId.put("virtualOpenHouse", jsonVirtualOpenHouse);
                            mJsonArrMKID.put(scanBoardMarketingToolId);
                        }
                    }
                }

                // All three keys are written whenever the tool list is non-null, so an empty list,
                // or one where no tool matched, sends {}, {} and [].
                mRepairRequestRoot.put("marketingToolsInvitation", mJsonObjInvitation);
                mRepairRequestRoot.put("marketingToolsCoupon", mJsonObjCoupon);
                mRepairRequestRoot.put("marketingTools", mJsonArrMKID);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return mRepairRequestRoot;
    }

    @Override
    protected PaymentOptionParser initParser(String result) {
        return new PaymentOptionParser(result);
    }
}
