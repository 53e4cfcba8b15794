/*
 * Uploads one image file as a multipart request to the user logo endpoint, typing every part as
 * image/jpeg.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

public class RequestUploadAvatar extends RequestMultipartUpload {
    public RequestUploadAvatar(Context context, String file) {
        super(context, "://agentportal.example/usd/app/agentApi/user/uploadLogo", file);
    }

    @Override
    protected String getFileType(int position) {
        return "image/jpeg";
    }
}
