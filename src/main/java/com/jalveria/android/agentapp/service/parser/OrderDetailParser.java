/*
 * Turns the "result" object of an order-detail response into one OrderDetail. Flat fields are read
 * directly, and nested parts go to private helpers, to other parsers (InventoryDataParser,
 * InscomItemParser, CardListParser) or to Gson. parseItem is the single entry point: it reads the
 * inherited result field, which has the same JSONObject type that getResponseResult selects under
 * "result", and it calls each helper once, in sequence. The helpers share no state. The Context is
 * stored only to pass through to the marketing-tool parser. When an element inside an array fails
 * to parse, the error is printed and that element is skipped, so the rest of the array still
 * parses.
 */
package com.jalveria.android.agentapp.service.parser;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalveria.android.agentapp.entity.Accessories;
import com.jalveria.android.agentapp.entity.AdditionalDeduction;
import com.jalveria.android.agentapp.entity.AdsProduct;
import com.jalveria.android.agentapp.entity.Attachment;
import com.jalveria.android.agentapp.entity.ExtraPayemtInfo;
import com.jalveria.android.agentapp.entity.ExtraPaymentItem;
import com.jalveria.android.agentapp.entity.IBaseOrderDetailItemObject;
import com.jalveria.android.agentapp.entity.Installer;
import com.jalveria.android.agentapp.entity.MissingItem;
import com.jalveria.android.agentapp.entity.Office;
import com.jalveria.android.agentapp.entity.OrderDetail;
import com.jalveria.android.agentapp.entity.SignItem;
import com.jalveria.android.agentapp.entity.Signpost;
import com.jalveria.android.agentapp.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailParser extends BaseParser<OrderDetail, JSONObject> {

	/**
	 * Only InventoryDataParser.parseTools uses this context, through parseItem; no other code here
	 * reads it.
	 */
	private final Context context;

	public OrderDetailParser(String response, Context context) {
		super(response);
		this.context = context;
	}

	@Override
	protected JSONObject getResponseResult(JSONObject root) {
		return getJSONObject(root, "result");
	}

	@Override
	public OrderDetail parseItem() {
		JSONObject json = result;

		OrderDetail orderDetail = new OrderDetail();
		orderDetail.setOrderId(getString(json, "orderId"));
		orderDetail.setCode(getString(json, "code"));
		orderDetail.setAddress(getString(json, "address"));
		orderDetail.setStatus(getInt(json, "status"));
		orderDetail.setLonlat(getString(json, "lonlat"));
		orderDetail.setMarketingTool(InventoryDataParser.parseTools(getJSONArray(json, "marketingTools"), context));
		Gson gson = new Gson();
		// advertiserProducts is read as a string holding JSON text, not as a nested array, and
		// Gson decodes it. The anonymous TypeToken subclass carries the full generic type
		// ArrayList<AdsProduct>, which a plain class literal would lose to erasure, so the
		// elements come back as AdsProduct objects.
		String text = getString(json, "advertiserProducts");
		ArrayList<AdsProduct> ads = gson.fromJson(text, new TypeToken<ArrayList<AdsProduct>>(
		) {
		}.getType());
		orderDetail.setAdsProducts(ads);

		orderDetail.setKeyBox(getBoolean(json, "keyBox"));
		orderDetail.setOverridelabel(getString(json, "overridelabel"));
		orderDetail.setZoneFee(getDouble(json, "zoneFee"));
		orderDetail.setSurchargeLabel(getString(json, "surchargeLabel"));
		orderDetail.setInvitationTimeRemain(getLong(json, "invitationRemainTime"));
		orderDetail.setSignStatus(getInt(json, "signStatus"));

		//parse order fees
		JSONObject fees = getJSONObject(json, "orderFees");
		// All six fees come from the nested orderFees object, under the keys up, down, repair,
		// delivery, newdown and openhouse. When that object is absent, none of the fee setters run
		// and the OrderDetail keeps the initial values of those fields.
		if (fees != null) {
			orderDetail.setUpFee(getDouble(fees, "up"));
			orderDetail.setDownFee(getDouble(fees, "down"));
			orderDetail.setRepairFee(getDouble(fees, "repair"));
			orderDetail.setDeliveryFee(getDouble(fees, "delivery"));
			orderDetail.setNewDownFee(getDouble(fees, "newdown"));
			orderDetail.setOpenHouseFee(getDouble(fees, "openhouse"));
		}

		//parse additional deduction
		orderDetail.setAdditionalDeduction(parseAdditionalDeduction(getJSONArray(json, "additionalDeduction")));

		//parse installation items
		JSONArray items = getJSONArray(json, "items");
		// "items" may arrive in two shapes. A plain array fills only items. An object holding
		// originalItems and newItems arrays fills items and newItems. The array read is tried
		// first, and the object form is read only when it gives null. Both shapes go through
		// parseItems.
		if (items != null) {
			orderDetail.setItems(parseItems(items));
		} else {
			//items given as an object with original and new item lists
			JSONObject item = getJSONObject(json, "items");
			orderDetail.setItems(parseItems(getJSONArray(item, "originalItems")));
			orderDetail.setNewItems(parseItems(getJSONArray(item, "newItems")));
		}

		// The items variable is reused for the missingItems array. parseMissingItems turns a null
		// array into an empty list, so a list is set even when the key is absent.
		items = getJSONArray(json, "missingItems");
		ArrayList<MissingItem> missingItems = parseMissingItems(items);
		orderDetail.setMissingItems(missingItems);

		orderDetail.setNote(getString(json, "note"));
		orderDetail.setType(getString(json, "type"));
		// housePhotos and attachment are read as plain string arrays, whereas installerAttachment
		// below is an object that parseAttachment splits into images, voices and files.
		orderDetail.setHousePhotos(getStringArray(json, "housePhotos"));
		orderDetail.setVoiceNote(getString(json, "voiceNote"));
		orderDetail.setAttachment(getStringArray(json, "attachment"));

		orderDetail.setCreatedDate(getString(json, "createdDate"));
		orderDetail.setDate(getString(json, "date"));
		orderDetail.setValue(getDouble(json, "value"));
		orderDetail.setMarkedLocation(getString(json, "markedLocation"));
		orderDetail.setDeadline(getString(json, "deadline"));
		orderDetail.setMapImage(getString(json, "mapImage"));

		// Office, inscom and installer data each come from their own nested object. parseOffice
		// and parseInstaller return null when their object is absent.
		orderDetail.setOfficeInfo(parseOffice(getJSONObject(json, "officeInfo")));
		orderDetail.setInscomInfo(InscomItemParser.parseInscom(getJSONObject(json, "inscomInfo")));

		orderDetail.setInstallerInfo(parseInstaller(getJSONObject(json, "installerInfo")));
		orderDetail.setInstallerNote(getString(json, "installerNote"));
		orderDetail.setInstallerAttachment(parseAttachment(getJSONObject(json, "installerAttachment")));

		JSONObject s811json = getJSONObject(json, "s811");
		if (s811json != null) {
			// The s811 object is turned back into text and bound by Gson onto OrderDetail.S811 by
			// field name, so that class's field names must match the response keys.
			OrderDetail.S811 s811 = new Gson().fromJson(s811json.toString(), OrderDetail.S811.class);
			orderDetail.setS811(s811);
		}

		JSONObject rateJson = getJSONObject(json, "rate");
		if (rateJson != null) {
			// Only votePoint is taken from the rate object, as a float; without a rate object,
			// setRate is not called.
			orderDetail.setRate(getFloat(rateJson, "votePoint"));
		}

		JSONObject extraPaymentJson = getJSONObject(json, "extraPaymentInfo");
		orderDetail.setExtraPayment(parseExtraPayment(extraPaymentJson));

		return orderDetail;
	}

	/**
	 * Builds the extra-payment block from three places: totalPrice from the object itself, line
	 * items from the extraDetail array, and payer, require and the credit cards (through
	 * CardListParser) from the nested paymentOption object. An absent extraPaymentInfo gives null.
	 */
	private ExtraPayemtInfo parseExtraPayment(JSONObject json) {
		if (json == null) {
			return null;
		}

		ExtraPayemtInfo info = new ExtraPayemtInfo();
		info.setTotalPrice(getDouble(json, "totalPrice"));
		JSONArray items = getJSONArray(json, "extraDetail");
		info.setExtraItems(parseExtraItem(items));

		JSONObject opt = getJSONObject(json, "paymentOption");
		info.setPayer(getString(opt, "payer"));
		info.setRequire(getBoolean(opt, "require"));
		info.setCardList(CardListParser.parseCardList(getJSONArray(opt, "creditCards")));
		return info;
	}

	private ArrayList<ExtraPaymentItem> parseExtraItem(JSONArray items) {

		// A missing or empty array yields null rather than an empty list, so the extra items may
		// be null.
		if (items == null || items.length() <= 0) {
			return null;
		}

		ArrayList<ExtraPaymentItem> extraItems = new ArrayList<ExtraPaymentItem>();
		ExtraPaymentItem extraItem;
		int count = items.length();
		// Each element becomes one ExtraPaymentItem with a date, note and price. An element that
		// throws, for example one that is not an object, is printed and skipped, so three elements
		// with one bad element give a list of two.
		for (int i = 0; i < count; i++) {
			JSONObject json = null;
			try {
				json = items.getJSONObject(i);
				extraItem = new ExtraPaymentItem();
				extraItem.setDate(getString(json, "date"));
				extraItem.setNote(getString(json, "note"));
				extraItem.setPrice(getDouble(json, "price"));
				extraItems.add(extraItem);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		return extraItems;
	}

	/**
	 * Each element yields an AdditionalDeduction stored as IBaseOrderDetailItemObject. Name, type
	 * and price come from the element itself, sponsor details from the optional info object, and
	 * reminder state from the optional remindInfo object. A null or empty array gives null, and a
	 * failing element is printed and left out.
	 */
	private ArrayList<IBaseOrderDetailItemObject> parseAdditionalDeduction(JSONArray items) {
		if (items == null || items.length() <= 0) {
			return null;
		}

		ArrayList<IBaseOrderDetailItemObject> additionalDeduction = new ArrayList<IBaseOrderDetailItemObject>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject json = null;
			try {
				json = items.getJSONObject(i);
				AdditionalDeduction deduction = new AdditionalDeduction();
				// The element-level description fills the name, while the description inside info
				// fills desc; the two keys sit at different levels.
				deduction.setName(getString(json, "description"));
				deduction.setType(getString(json, "type"));
				deduction.setPrice(getDouble(json, "price"));

				JSONObject info = getJSONObject(json, "info");
				if (info != null) {
					deduction.setSponsorName(getString(info, "sponsorName"));
					deduction.setLogo(getString(info, "logo"));
					deduction.setDesc(getString(info, "description"));
					deduction.setWebsite(getString(info, "website"));
				} else {
					//default set to description
					deduction.setSponsorName(deduction.getDesc());
				}
				JSONObject remindJson = getJSONObject(json, "remindInfo");
				// The reminder fields are set only when remindInfo is present; otherwise they keep
				// their initial values.
				if (remindJson != null) {
					deduction.setRemindSponsorId(getString(remindJson, "sponsorId"));
					deduction.setRemindPayStatus(getBoolean(remindJson, "status"));
					deduction.setRemindCount(getInt(remindJson, "remindCount"));
				}
				additionalDeduction.add(deduction);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		return additionalDeduction;
	}

	/**
	 * Splits the installer attachment into image, voice and file string arrays; an absent object
	 * gives null.
	 */
	private Attachment parseAttachment(JSONObject json) {
		if (json == null) {
			return null;
		}

		Attachment attachment = new Attachment();
		attachment.setImages(getStringArray(json, "images"));
		attachment.setVoices(getStringArray(json, "voices"));
		attachment.setFiles(getStringArray(json, "files"));
		return attachment;
	}

	private Office parseOffice(JSONObject json) {
		if (json == null) {
			return null;
		}

		Office office = new Office();
		// The whole "name" string goes into the first-name field.
		office.setFirstName(getString(json, "name"));
		office.setEmail(getString(json, "email"));
		office.setPhoneNumber(getString(json, "phone"));

		return office;
	}

	private Installer parseInstaller(JSONObject json) {
		if (json == null) {
			return null;
		}

		Installer installer = new Installer();
		installer.setName(getString(json, "name"));
		installer.setEmail(getString(json, "email"));
		installer.setPhone(getString(json, "phone"));

		return installer;
	}

	/**
	 * A null array gives null, but an empty array gives an empty list. Each element is passed to
	 * the JSONObject overload, and null results are dropped. An element that throws an Exception
	 * is printed and skipped.
	 */
	private ArrayList<IBaseOrderDetailItemObject> parseItems(JSONArray items) {
		if (items == null) {
			return null;
		}
		ArrayList<IBaseOrderDetailItemObject> objects = new ArrayList<IBaseOrderDetailItemObject>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject json = null;
			try {
				json = items.getJSONObject(i);
				IBaseOrderDetailItemObject obj = parseItems(json);
				if (obj != null) {
					objects.add(obj);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return objects;
	}

	/**
	 * Chooses the item class from "type", using StringUtils.equalsIgnoreCase. "Sign" makes a
	 * SignItem and "Signpost" makes a Signpost, both with fullphoto; "accessories" makes an
	 * Accessories without it. Each check tests the whole string, so "Signpost" does not match the
	 * "Sign" branch.
	 */
	private IBaseOrderDetailItemObject parseItems(JSONObject json) {
		if (json == null) {
			return null;
		}
		String type = getString(json, "type");
		if (StringUtils.equalsIgnoreCase(type, "Sign")) {
			SignItem item = new SignItem();
			item.setId(getString(json, "id"));
			item.setName(getString(json, "name"));
			item.setPrice(getDouble(json, "price"));
			item.setThumbnail(getString(json, "thumbnail"));
			item.setFullphoto(getString(json, "fullphoto"));
			return item;
		} else if (StringUtils.equalsIgnoreCase(type, "Signpost")) {
			Signpost item = new Signpost();
			item.setId(getString(json, "id"));
			item.setName(getString(json, "name"));
			item.setPrice(getDouble(json, "price"));
			item.setThumbnail(getString(json, "thumbnail"));
			item.setFullPhoto(getString(json, "fullphoto"));
			return item;
		} else if (StringUtils.equalsIgnoreCase(type, "accessories")) {
			Accessories accessories = new Accessories();
			accessories.setId(getString(json, "id"));
			accessories.setName(getString(json, "name"));
			accessories.setPrice(getDouble(json, "price"));
			accessories.setThumbnail(getString(json, "thumbnail"));
			return accessories;
		} else {
			//by default
			Accessories accessories = new Accessories();
			// Any type that the three checks do not match is parsed exactly like accessories.
			accessories.setId(getString(json, "id"));
			accessories.setName(getString(json, "name"));
			accessories.setPrice(getDouble(json, "price"));
			accessories.setThumbnail(getString(json, "thumbnail"));
			return accessories;
		}
	}


	/**
	 * Unlike the other list helpers, a null array yields an empty list, never null. Elements that
	 * throw are printed and skipped.
	 */
	private ArrayList<MissingItem> parseMissingItems(JSONArray items) {
		ArrayList<MissingItem> mItems = new ArrayList<MissingItem>();
		if (items == null) return mItems;

		for (int i = 0; i < items.length(); i++) {
			JSONObject json = null;
			try {
				json = items.getJSONObject(i);
				mItems.add(parseMissingItem(json));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return mItems;
	}

	private MissingItem parseMissingItem(JSONObject json) {
		// The item is created before the null check, so a null JSONObject still returns a
		// MissingItem, just without an id or name.
		MissingItem item = new MissingItem();
		if (json == null) {
			return item;
		}
		item.setId(getString(json, "id"));
		item.setName(getString(json, "name"));
		return item;
	}

}
