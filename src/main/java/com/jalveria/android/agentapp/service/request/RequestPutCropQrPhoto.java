/*
 * Builds the body that re-crops a QR code photo already uploaded: it names the photo by order id
 * and/or temp code plus its file name, and x, y, w and h give the new rectangle. initParser hands
 * the reply to QrUploadResultParser, which yields the updated QrCodePhoto. A JSONException is
 * printed and the partly filled body is returned.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.QrCodeDetail;
import com.jalveria.android.agentapp.service.ServiceConst;
import com.jalveria.android.agentapp.service.parser.QrUploadResultParser;
import com.jalveria.android.agentapp.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets a new crop rectangle on a QR code photo already uploaded and returns the updated photo
 * record.
 */
public class RequestPutCropQrPhoto extends AbsApiRequest<QrCodeDetail.QrCodePhoto, QrUploadResultParser> {

    private final String orderId;
    private final String tempCode;
    private final String photoName;
    private final int x;
    private final int y;
    private final int w;
    private final int h;

    public RequestPutCropQrPhoto(Context context, String orderId, String tempCode, String photoName,
            int x, int y, int w, int h) {
        super(context, ServiceConst.API_CROP_QRCODE_PHOTO, (short) 2);
        this.orderId = orderId;
        this.tempCode = tempCode;
        this.photoName = photoName;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            // As when deleting a photo, blank ids are left out and photoName is always put.
            if (!StringUtils.isBlank(orderId)) {
                json.put("orderId", orderId);
            }
            if (!StringUtils.isBlank(tempCode)) {
                json.put("tempCode", tempCode);
            }
            // A null photoName is dropped by org.json instead of being sent as null.
            json.put("photoName", photoName);
            // The four ints are not checked here, so a zero or negative width or height is sent as
            // given.
            json.put("x", x);
            json.put("y", y);
            json.put("w", w);
            json.put("h", h);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected QrUploadResultParser initParser(String json) {
        return new QrUploadResultParser(json);
    }
}
