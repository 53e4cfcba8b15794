/*
 * Uploads several image files in one multipart request to the order photo-and-voice endpoint and
 * turns a successful reply into a list of UploadedFile entries. Parts are named by position and
 * each is typed image/jpeg.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.UploadedFile;
import com.jalveria.android.agentapp.service.parser.MultiUploadResultParser;

import java.util.ArrayList;

public class RequestUploadCallcapturePhotos
        extends BaseRequestMultipartUpload<ArrayList<UploadedFile>, MultiUploadResultParser> {

    public RequestUploadCallcapturePhotos(Context context, String[] files) {
        super(context, "://agentportal.example/usd/app/agentApi/order/uploadPhotoAndVoice", files);
        this.isAcceptNotify = true;
    }

    @Override
    protected String getPartTag(int position) {
        return "photo" + (position + 1);
    }

    @Override
    protected MultiUploadResultParser initParser(String jsonStr) {
        return new MultiUploadResultParser(jsonStr);
    }

    @Override
    protected ArrayList<UploadedFile> getResult(String jsonStr, MultiUploadResultParser parser) {
        // An unsuccessful reply yields null rather than an empty list, so callers must check for
        // null.
        if (parser.isSuccessRequest()) {
            return parser.parseItem();
        }

        return null;
    }

    @Override
    protected String getFileType(int position) {
        return "image/jpeg";
    }
}
