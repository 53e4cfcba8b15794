/*
 * Uploads a single image file as a multipart request to the sign upload endpoint, typing the part
 * as image/jpeg.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

public class RequestUploadSignPhoto extends RequestMultipartUpload {

    public RequestUploadSignPhoto(Context context, String file) {
        super(context, "://agentportal.example/usd/app/agentApi/sign/upload", file);
    }

    @Override
    protected String getFileType(int position) {
        return "image/jpeg";
    }
}
