package com.jalveria.android.agentapp.service.request;

import android.content.Context;

/**
 * Uploads one voice note; the wildcard audio type leaves the exact format to the file itself.
 */
public class RequestUploadVoiceNote extends RequestMultipartUpload {

    public RequestUploadVoiceNote(Context context, String file) {
        super(context, "://agentportal.example/usd/app/agentApi/order/uploadVoiceNote", file);
    }

    @Override
    protected String getFileType(int position) {
        return "audio/*";
    }
}
