/*
 * Turns an upload reply into an UploadedFile. getResponseResult selects the "result" object from
 * the parsed root, and parseItem copies its two strings into a new UploadedFile.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.UploadedFile;

import org.json.JSONObject;

/**
 * Reads the single file record, result{fileName, fileUrl}, returned after an upload.
 */
public class UploadResultParser extends BaseParser<UploadedFile, JSONObject> {
    public UploadResultParser(String response) {
        super(response);
    }

    @Override
    protected JSONObject getResponseResult(JSONObject json) {
        return getJSONObject(json, "result");
    }

    @Override
    public UploadedFile parseItem() {
        // When no result object was taken from the reply, no UploadedFile is built and null is
        // returned.
        if (result == null)
            return null;
        UploadedFile uploadedFile = new UploadedFile();
        uploadedFile.setFileName(getString(result, "fileName"));
        uploadedFile.setFileUrl(getString(result, "fileUrl"));
        return uploadedFile;
    }
}
