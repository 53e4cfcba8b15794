/*
 * Base for uploads that produce one UploadedFile. Subclasses give the endpoint and file paths,
 * while this class fixes the parser, the part field name and how the result is taken from the
 * response.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.UploadedFile;
import com.jalveria.android.agentapp.service.parser.UploadResultParser;

public abstract class RequestMultipartUpload extends BaseRequestMultipartUpload<UploadedFile, UploadResultParser> {

    public RequestMultipartUpload(Context context, String url, String... imagesPath) {
        super(context, url, imagesPath);
    }

    @Override
    protected UploadResultParser initParser(String json) {
        return new UploadResultParser(json);
    }

    @Override
    protected UploadedFile getResult(String response, UploadResultParser parser) {
        UploadedFile file = null;
        // An unsuccessful response yields null rather than a parsed file.
        if (parser.isSuccessRequest()) {
            file = parser.parseItem();
        }
        return file;
    }

    @Override
    protected String getPartTag(int i) {
        // Every part uses the field name "file", whatever its index.
        return "file";
    }
}
