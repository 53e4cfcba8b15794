/*
 * Uploads one image file to the house photo endpoint through the multipart base, labelling the
 * part as JPEG.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

public class RequestHousePhotoAvatar extends RequestMultipartUpload {

    public RequestHousePhotoAvatar(Context context, String imagePath) {
        super(context, "://agentportal.example/portal/app/agentApi/order/uploadHousePhoto", imagePath);
    }

    @Override
    protected String getFileType(int partIdx) {
        // This is returned for every part index, whatever the file's real format is.
        return "image/jpeg";
    }
}
