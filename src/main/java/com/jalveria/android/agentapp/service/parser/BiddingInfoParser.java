/*
 * Builds a BiddingInfo with its bidder list from the result object of a bidding response. The
 * remaining time is stored in milliseconds, taken either from an hh:mm:ss string or from the
 * expiredAfter seconds.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.Bidder;
import com.jalveria.android.agentapp.entity.BiddingInfo;
import com.jalveria.android.agentapp.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BiddingInfoParser extends BaseParser<BiddingInfo, JSONObject> {

	public BiddingInfoParser(String response) {
		super(response);
	}

	@Override
	public BiddingInfo parseItem() {
		BiddingInfo info = new BiddingInfo();
		info.setId(getString(result, "biddingId"));
		info.setOrderId(getString(result, "orderId"));
		info.setStartTime(StringUtils.converServerDateTimeToLong(getString(result, "startTime")));
		info.setEndTime(StringUtils.converServerDateTimeToLong(getString(result, "endTime")));
		info.setBiddingDuration(getInt(result, "expiredAfter"));
		// Without remainTime the whole duration is used, so expiredAfter 90 gives 90000 ms.
		if (result.has("remainTime")) {
			info.setRemainTime(converServerTimeToLong(getString(result, "remainTime")));
		} else {
			info.setRemainTime(info.getBiddingDuration() * 1000);
		}
		// expired is set only when present, so otherwise the flag keeps BiddingInfo's default.
		if (result.has("expired")) {
			info.setIsExpired(getBoolean(result, "expired"));
		}
		info.setBidderList(parseBidder(getJSONArray(result, "biddingList")));
		return info;
	}

	@Override
	protected JSONObject getResponseResult(JSONObject rootJson) {
		return getJSONObject(rootJson, "result");
	}

	/*
	 * Server time format: 01:20:48 hh:mm:ss
	 */
	private long converServerTimeToLong(String serverTime) {
		if (StringUtils.isBlankOrNull(serverTime)) {
			return 0;
		}
		int hr = 0, min = 0, sec = 0;
		try {
			// Parts are read from the right, so 20:48 gives 20 min 48 s, and 01:20:48 gives
			// 3600000 + 1200000 + 48000 = 4848000 ms.
			String[] percist = serverTime.split(":");
			// A bad seconds part returns 0 from the outer catch, while a bad minute or hour part
			// is only printed and counts as 0.
			sec = Integer.parseInt(percist[percist.length - 1]);
			try {
				if (percist.length > 1) {
					min = Integer.parseInt(percist[percist.length - 2]);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			try {
				if (percist.length > 2) {
					hr = Integer.parseInt(percist[percist.length - 3]);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return 0;
		}
		return hr * 3600 * 1000 + min * 60 * 1000 + sec * 1000;
	}

	private ArrayList<Bidder> parseBidder(JSONArray result) {
		// Null or empty input yields null, and elements that throw JSONException are skipped.
		if (result == null || result.length() == 0) {
			return null;
		}
		ArrayList<Bidder> list = new ArrayList<Bidder>();
		for (int i = 0; i < result.length(); i++) {
			try {
				JSONObject json = result.getJSONObject(i);
				Bidder b = new Bidder();
				b.setBiddingId(getString(json, "biddingId"));
				b.setSponsorId(getString(json, "sponsorId"));
				b.setName(getString(json, "sponsorName"));
				b.setPrice(getDouble(json, "biddingValue"));
				b.setBiddingTime(StringUtils.converServerDateTimeToLong(getString(json, "biddingTime")));
				b.setLogo(getString(json, "logo"));
				b.setDescription(getString(json, "description"));
				b.setWebsite(getString(json, "link"));
				list.add(b);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
