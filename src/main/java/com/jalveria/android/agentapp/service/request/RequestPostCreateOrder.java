/*
 * Builds the JSON body for an order-creation call from one NewOrderSubmitPackageData and parses
 * the reply into a PaymentOption. buildJson reads the order's location, notes, photo, deadline,
 * marketing tools, signs, accessories and S811 fee in turn, adding optional keys only when they
 * hold a value. Marketing tools of each supported kind feed three shared containers: a tool list,
 * coupons keyed by kind, and invitations keyed by kind. onFail runs after a failed call and, for
 * one error code, rewrites the message from invoice ids found in the parsed error detail before
 * handing off to the base class.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.Accessories;
import com.jalveria.android.agentapp.entity.Level;
import com.jalveria.android.agentapp.entity.MarketingTool;
import com.jalveria.android.agentapp.entity.NewOrderSubmitPackageData;
import com.jalveria.android.agentapp.entity.PaymentOption;
import com.jalveria.android.agentapp.entity.SignItem;
import com.jalveria.android.agentapp.entity.ToolInvitationItem;
import com.jalveria.android.agentapp.entity.VirtualOpenHouseCategory;
import com.jalveria.android.agentapp.service.parser.PaymentOptionParser;
import com.jalveria.android.agentapp.utils.JsonUtil;
import com.jalveria.android.agentapp.utils.MarketingToolUtils;
import com.jalveria.android.agentapp.utils.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestPostCreateOrder extends
		AbsApiRequest<PaymentOption, PaymentOptionParser> {

	/**
	 * Held by reference and read only when buildJson runs, so edits made to it after construction
	 * still reach the body.
	 */
	private final NewOrderSubmitPackageData data;

	public RequestPostCreateOrder(Context context,
			NewOrderSubmitPackageData data) {
		super(context, "://api.example/usd/app/agentApi/order/create", (short) 0);
		this.data = data;
	}

	@Override
	protected JSONObject buildJson() {
		JSONObject json = new JSONObject();
		// Any Throwable, including a NullPointerException from a null selected inscom or signpost,
		// stops building; the keys put so far are still returned.
		try {

			json.put("inscomId", data.getSelectedInscom().getId());
			json.put("haskedKey", data.getHakedKey());
			json.put("address", data.getAddress());
			json.put("latitude", data.getLatitude());
			json.put("longitude", data.getLongitude());
			// Always sent as true; nothing in the submitted data controls it.
			json.put("receivePhoto", true);
			json.put("signpostId", data.getSelectSignpost().getId());
			
			// The key is sent only for rush orders, so a normal order carries no rushOrder key at
			// all.
			if(data.isRushOrder()){
				json.put("rushOrder", true);
			}
			

			json.put("note", data.getTextNote());
			if (!StringUtils.isBlank(data.getVoiceNote())) {
				json.put("voiceNote", data.getVoiceNote());
			}

			// Only one house photo is supported, but the server receives it as a one-element array
			// of its file name.
			if (data.getHousePhoto() != null) {
				JSONArray arrHousePhotos = new JSONArray();
				arrHousePhotos.put(data.getHousePhoto().getFileName());

				json.put("housePhotos", arrHousePhotos);
			}

			// A deadline of 0 leaves the key out.
			if (data.getDeadline() != 0) {
				json.put("deadline", data.getDeadline());
				
			}

			// marketing tools
			if (data.getSelectedMarketingTools() != null) {
				// These three containers collect entries from every selected tool and are written
				// once after the loop.
				JSONObject objMarketingToolsCoupon = new JSONObject();
				JSONObject objMarketingToolsInvitation = new JSONObject();
				JSONArray arrMarketingTools = new JSONArray();

				for (MarketingTool tool : data.getSelectedMarketingTools()) {
					
					// Tools are sorted by name into four kinds; a tool matching none of them adds
					// nothing to any container.
					if(MarketingToolUtils.isCallCapture(tool.getName())){
						
						// With an id the entry is an object keyed by the tool code, for example
						// code "C" with id "7" gives {"C":"7"}; with a blank id only the bare code
						// string is added.
						if(!StringUtils.isBlank(tool.getId())){
							JSONObject item=new JSONObject();
							item.put(tool.getCode(), tool.getId());
							arrMarketingTools.put(item);
						}else{
							arrMarketingTools.put(tool.getCode());
						}
						
						// Coupons are keyed by kind, so a later tool of the same kind replaces an
						// earlier coupon.
						if (tool.getSponsorApplied() != null) {
							objMarketingToolsCoupon.put("callCapture",
									tool.getSponsorApplied().getCouponCode());
						}

						if (tool.getInvitationData() != null) {
							// The array holds at most this one invitation, and it replaces any
							// array stored earlier for the same kind.
							JSONArray arrMarketingToolsInvitation = new JSONArray();

							ToolInvitationItem invitation = tool
									.getInvitationData();
							// If building the entry throws, the error is only printed and an empty
							// array is still stored for this kind.
							try {
								JSONObject itemInvitation = new JSONObject();
								itemInvitation.put("value",
										invitation.getValue());
								String receiver = invitation.getReceiver();
								// A receiver that passes the email check goes under "email";
								// anything else is normalized and sent as "phone".
								if (StringUtils.isValidEmail(receiver)) {
									itemInvitation.put("email", receiver);
								} else {
									itemInvitation.put("phone",
											StringUtils
													.normalizeNumberExcludePlush(receiver));
								}
								itemInvitation.put("allowSponsorEdit", tool.isSponsorEditable());

								arrMarketingToolsInvitation.put(itemInvitation);
							} catch (Exception e) {
								// ignore
								e.printStackTrace();
							}
							objMarketingToolsInvitation.put("callCapture",
									arrMarketingToolsInvitation);
						}
					} else if(MarketingToolUtils.isFlyer(tool.getName())){
						
						
						if(!StringUtils.isBlank(tool.getId())){
							JSONObject item=new JSONObject();
							
							// A flyer with a price option nests both values, for example code "F",
							// id "12", option "3" gives {"F":{"id":"12","optionId":"3"}}.
							if(!StringUtils.isBlankOrNull(tool.getPriceOption())){
								JSONObject item_items=new JSONObject();
								item_items.put("id", tool.getId());
								item_items.put("optionId", tool.getPriceOption());
								item.put(tool.getCode(),item_items);
							}else{
								item.put(tool.getCode(), tool.getId());
							}
							
							arrMarketingTools.put(item);
						}else{
							arrMarketingTools.put(tool.getCode());
						}
						
						if (tool.getSponsorApplied() != null) {
							objMarketingToolsCoupon.put("flyer",
									tool.getSponsorApplied().getCouponCode());
						}

						if (tool.getInvitationData() != null) {
							JSONArray arrMarketingToolsInvitation = new JSONArray();

							ToolInvitationItem invitation = tool
									.getInvitationData();
							try {
								JSONObject itemInvitation = new JSONObject();
								itemInvitation.put("value",
										invitation.getValue());
								String receiver = invitation.getReceiver();
								if (StringUtils.isValidEmail(receiver)) {
									itemInvitation.put("email", receiver);
								} else {
									itemInvitation.put("phone",
											StringUtils
													.normalizeNumberExcludePlush(receiver));
								}
								itemInvitation.put("allowSponsorEdit", tool.isSponsorEditable());
								arrMarketingToolsInvitation.put(itemInvitation);
							} catch (Exception e) {
								// ignore
								e.printStackTrace();
							}
							objMarketingToolsInvitation.put("flyer",
									arrMarketingToolsInvitation);
						}
					} else if (MarketingToolUtils.isScanBoard(tool.getName())) {
						if(!StringUtils.isBlank(tool.getId())){
							JSONObject item=new JSONObject();
							item.put(tool.getCode(), tool.getId());
							arrMarketingTools.put(item);
						}else{
							arrMarketingTools.put(tool.getCode());
						}
						
						if (tool.getSponsorApplied() != null) {
							objMarketingToolsCoupon.put("scanBoard",
									tool.getSponsorApplied().getCouponCode());
						}

						if (tool.getInvitationData() != null) {
							JSONArray arrMarketingToolsInvitation = new JSONArray();

							ToolInvitationItem invitation = tool
									.getInvitationData();
							try {
								JSONObject itemInvitation = new JSONObject();
								itemInvitation.put("value",
										invitation.getValue());
								String receiver = invitation.getReceiver();
								
								if(StringUtils.isValidEmail(receiver)){
									itemInvitation.put("email", receiver);
								}else{
									itemInvitation.put("phone", StringUtils.normalizeNumberExcludePlush(receiver));
								}
								
								itemInvitation.put("allowSponsorEdit", tool.isSponsorEditable());
								arrMarketingToolsInvitation.put(itemInvitation);
							} catch (Exception e) {
								// ignore
								e.printStackTrace();
							}
							objMarketingToolsInvitation.put("scanboard",
									arrMarketingToolsInvitation);
						}
					} else if (MarketingToolUtils.isVirtualOpenHouse(tool.getName())) {
						// Virtual open house selections carry no tool code; they are sent as catId
						// and levelId pairs.
						JSONArray arrVirtualOpenHouses=new JSONArray();
						
						if(tool.getVirtualOpenHouseCategories()!=null){
							for(VirtualOpenHouseCategory category:tool.getVirtualOpenHouseCategories()){
								// Categories without levels are skipped rather than sent empty.
								if(category.getLevels()==null){
									continue;
								}
								
								for(Level level:category.getLevels()){
									if(level.isSelected()){
										JSONObject item=new JSONObject();
										item.put("catId", category.getCatId());
										item.put("levelId", level.getId());
										arrVirtualOpenHouses.put(item);
										// Only the first selected level of each category is sent.
										break;
									}
								}
							}
							
							// The virtualOpenHouse entry is added whenever the category list is
							// non-null, even if no level was selected and the array is empty.
							JSONObject item=new JSONObject();
							item.put("virtualOpenHouse", arrVirtualOpenHouses);
							arrMarketingTools.put(item);
						}
					}
					
				}
				// Written only when the selected-tools list is non-null; an empty list still sends
				// empty containers.
				json.put("marketingToolsInvitation",
						objMarketingToolsInvitation);
				json.put("marketingToolsCoupon", objMarketingToolsCoupon);
				json.put("marketingTools", arrMarketingTools);
			}

			// signs
			JSONArray arrSigns = new JSONArray();
			SignItem actualSelectSign = data.getSelectSign();
			if (actualSelectSign != null) {
				// A main sign with a product id is sent as a separate signOrder object and is left
				// out of signId.
				if (actualSelectSign.getProductId() != null) {
					JSONObject objSignOrder = new JSONObject();

					objSignOrder.put("id", actualSelectSign.getOrderId());
					objSignOrder.put("signProductId",
							actualSelectSign.getProductId());
					json.put("signOrder", objSignOrder);
				} else {
					// Otherwise the main sign's id is the first entry of signId, ahead of the
					// rider signs.
					arrSigns.put(actualSelectSign.getId());
				}
			}
			List<SignItem> selectRiderSigns = data.getSelectRiderSigns();
			if (selectRiderSigns != null) {
				for (SignItem item : selectRiderSigns) {
					arrSigns.put(item.getId());
				}
			}
			// Always sent, even as an empty array when there is no main sign and no riders.
			json.put("signId", arrSigns);

			if (data.getSelectAccessories() != null) {
				JSONArray arrAccessoryId = new JSONArray();
				JSONObject objAccessoryInfo = new JSONObject();

				// Every accessory id goes into accessoriesId; further info is added only for
				// accessories that need it and have non-empty text, keyed by id.
				for (Accessories acc : data.getSelectAccessories()) {
					String id = acc.getId();
					arrAccessoryId.put(id);
					if (acc.isInfoNeeded()) {
						String furtherInfo = acc.getFurtherInfo();
						if (furtherInfo != null && furtherInfo.length() > 0) {
							objAccessoryInfo.put(id, furtherInfo);
						}
					}
				}

				json.put("accessoriesId", arrAccessoryId);
				json.put("accessoriesInfo", objAccessoryInfo);
			}

			// A NaN fee leaves the whole s811 object out; otherwise the selection is sent as "yes"
			// or "no" with the fee.
			if (!Double.isNaN(data.getS811Fee())) {
				JSONObject objS811 = new JSONObject();
				objS811.put("status", data.isS811Select() ? "yes" : "no");
				objS811.put("fee", data.getS811Fee());
				json.put("s811", objS811);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected PaymentOptionParser initParser(String response) {
		return new PaymentOptionParser(response);
	}
	
	@Override
	protected void onFail(int httpResponseCode, int errorCode) {
		// unpaid invoices block the order: list them in the error message
		if (1160 == errorCode) {
			// For invoices ["A1","B2"] this builds "#A1, #B2" and sets has to "s"; a single
			// invoice gives "#A1" with has left empty.
			StringBuilder invoiceIds = new StringBuilder();
			JSONArray jarr = JsonUtil.getJSONArray(JsonUtil.getJSONObject(this.parser.getRootJson(), "detail"), "invoices");
			String has = "";
			// A missing or empty invoice array leaves the message as it was.
			if (jarr != null && jarr.length() > 0) {
				for (int i = 0; i < jarr.length(); i++) {
					try {
						String orderId = jarr.getString(i);
						if(i == 0){
							invoiceIds.append("#").append(orderId);
						}else{
							has = "s";
							invoiceIds.append(", #").append(orderId);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				this.message = getContext().getString(R.string.message_ERROR_Please_complete_payment, has, invoiceIds.toString());
			}
		}
		// The base handler always runs afterwards, with the message already replaced when invoices
		// were found.
		super.onFail(httpResponseCode, errorCode);
	}

}
