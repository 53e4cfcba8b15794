/*
 * Loads the inventory items for an order at a given location and parses them with
 * InventoryDataParser into NewOrderItemData. buildUrl always sends inscom id, latitude and
 * longitude, and adds order id and type only when they are non-blank. onFail recognizes one server
 * error code, builds a user-facing message listing the invoice numbers from the error detail, then
 * hands over to the base failure handling. The constructor makes the request non-cancelable.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.NewOrderItemData;
import com.jalveria.android.agentapp.service.parser.InventoryDataParser;
import com.jalveria.android.agentapp.utils.JsonUtil;
import com.jalveria.android.agentapp.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestGetOrderInventoryData extends
	AbsApiRequest<NewOrderItemData, InventoryDataParser> {

    private final String inscomId;
    private final String orderId;
    private final String type;
    private final double lat;
    private final double lon;

    /**
     * Parameter order puts orderId before inscomId, the reverse of the field order, so callers
     * must pass them in this order.
     */
    public RequestGetOrderInventoryData(Context context, String orderId, String inscomId,double lat,double lon,String type) {
        super(context, "://jalveria.com/usd/app/agentApi/inventory/getAllItems", (short)
            1);
        this.inscomId = inscomId;
        this.orderId = orderId;
        this.lat = lat;
        this.lon = lon;
        this.type = type;
        setCancelable(false);
    }

    @Override
    protected String buildUrl() {
        String url =  super.buildUrl() + (
            "?" +
            "inscomId=" + inscomId +
            "&latitude=" + lat +
            "&longitude=" + lon);
            // A blank or null order id or type is left out entirely rather than sent as an empty
            // value.
            if(!StringUtils.isBlankOrNull(orderId)){
            	url += ("&orderId=" + orderId);
        	}

        	if(!StringUtils.isBlankOrNull(type)){
	            url += ("&type=" + type);        		
        	}
        return url;
    }

    @Override
    protected InventoryDataParser initParser(String baseResponse) {
        return new InventoryDataParser(baseResponse, getContext());
    }

    @Override
    protected void onFail(int httpResponseCode, int errorCode) {
	// 1160: unpaid invoices must be settled first
	if (1160 == errorCode) {
	    StringBuilder stringBuilder = new StringBuilder();
	    String invoiceJoinId = "";
	    // Invoice numbers come from the detail.invoices array in the root JSON of the failed
	    // response.
	    JSONObject detailObject = JsonUtil.getJSONObject(parser.getRootJson(), "detail");
	    JSONArray invoicesArray = JsonUtil.getJSONArray(detailObject, "invoices");
	    if (invoicesArray != null && invoicesArray.length() > 0) {
            for (int i = 0; i < invoicesArray.length(); i++) {
                try {
                    String invoiceNumber = invoicesArray.getString(i);
                    // The first number gets "#", later ones ", #", and any second entry sets the
                    // "s" passed as the first format argument, e.g. [101, 102] gives "#101, #102"
                    // with "s".
                    if (i == 0) {
                        stringBuilder.append("#").append(invoiceNumber);
                    } else {
                        invoiceJoinId = "s";
                        stringBuilder.append(", #").append(invoiceNumber);
                    }
                } catch (JSONException e) {
                    // An entry that cannot be read is logged and skipped; the remaining numbers
                    // still join with their separators.
                    e.printStackTrace();
                }
            }
            // message is replaced only when at least one invoice is listed; otherwise it is left
            // unchanged.
            message = getContext().getString(R.string.message_ERROR_Please_complete_payment, invoiceJoinId, stringBuilder.toString());
        }
	}
	// Base failure handling runs for every error code, after message has been adjusted.
	super.onFail(httpResponseCode, errorCode);
    }
}
