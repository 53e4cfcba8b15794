/*
 * Uploads one or more image files as a multipart request to the flyer product endpoint, each part
 * typed image/jpeg.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

public class RequestUploadFlyerPhoto extends RequestMultipartUpload {

    public RequestUploadFlyerPhoto(Context context, String... files) {
        super(context, "://agentportal.example/usd/app/agentApi/flyerProduct/upload", files);
    }

    @Override
    protected String getFileType(int position) {
        return "image/jpeg";
    }
}
