package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.FlyerEditDetail;
import com.jalveria.android.agentapp.entity.SaveFlyerResult;
import com.jalveria.android.agentapp.entity.TemplateArea;
import com.jalveria.android.agentapp.service.ServiceConst;
import com.jalveria.android.agentapp.service.parser.SaveFlyerResultParser;
import com.jalveria.android.agentapp.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves a flyer made from a template: without a flyer id a new flyer is created, with one the
 * flyer is updated. Text areas send their content, photo areas the name of the uploaded photo.
 */
public class RequestPutEditFlyer extends AbsApiRequest<SaveFlyerResult, SaveFlyerResultParser> {

    /**
     * detail must be non-null; its flyer id decides between creating and updating.
     */
    private final FlyerEditDetail detail;
    private final String inscomId;
    private final String orderId;

    public RequestPutEditFlyer(Context context, FlyerEditDetail detail, String inscomId, String orderId) {
        super(context, ServiceConst.API_POST_CREATE_FLYER, (short) 2);
        this.detail = detail;
        this.inscomId = inscomId;
        this.orderId = orderId;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            // Without an id the server creates a new flyer.
            if (!StringUtils.isBlankOrNull(detail.getFlyerId())) {
                json.put("id", detail.getFlyerId());
            }
            json.put("name", detail.getFlyerName());
            json.put("template_id", detail.getTemplateId());
            // A null inscomId is dropped by put, which removes a key whose value is null.
            json.put("inscom_id", inscomId);
            if (!StringUtils.isBlankOrNull(orderId)) {
                json.put("order_id", orderId);
            }

            JSONArray arrAreas = new JSONArray();
            // areas is always sent, as an empty array when the detail has none.
            if (detail.getAreas() != null) {
                for (TemplateArea area : detail.getAreas()) {
                    JSONObject item = new JSONObject();
                    item.put("id", area.getId());
                    // Type 1 is a text area; every other type holds a photo, and a photo area
                    // with no new upload is sent without "image", keeping the stored one.
                    if (area.getType() == 1) {
                        // A null text drops "content" as well, so the item then carries only its
                        // id.
                        item.put("content", area.getText());
                    } else if (!StringUtils.isBlankOrNull(area.getPhotoName())) {
                        item.put("image", area.getPhotoName());
                    }
                    arrAreas.put(item);
                }
            }
            json.put("areas", arrAreas);
        } catch (JSONException e) {
            // A failure here leaves the body with only the fields put before it.
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected SaveFlyerResultParser initParser(String json) {
        return new SaveFlyerResultParser(json);
    }
}
