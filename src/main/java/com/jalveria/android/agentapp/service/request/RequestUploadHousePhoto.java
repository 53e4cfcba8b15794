/*
 * Uploads a single image file as a multipart request to the order house-photo endpoint, typing the
 * part as image/jpeg.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

public class RequestUploadHousePhoto extends RequestMultipartUpload {

    public RequestUploadHousePhoto(Context context, String file) {
        super(context, "://agentportal.example/usd/app/agentApi/order/uploadHousePhoto", file);
    }

    @Override
    protected String getFileType(int position) {
        return "image/jpeg";
    }
}
