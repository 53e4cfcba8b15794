/*
 * Collects the file records from a multi-file upload response. parseItem looks up the fixed keys
 * photo1, photo2 and photo3 in the result object, in that order, and turns each one present into
 * an UploadedFile holding its name and URL.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.UploadedFile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
Parse result for uploading multi Files
 */
public class MultiUploadResultParser extends BaseParser<List<UploadedFile>, JSONObject> {
    public MultiUploadResultParser(String response) {
        super(response);
    }

    @Override
    protected JSONObject getResponseResult(JSONObject json) {
        return getJSONObject(json, "result");
    }

    /**
     * The return type narrows the declared List to ArrayList, which Java's covariant overriding
     * allows.
     */
    @Override
    public ArrayList<UploadedFile> parseItem() {
        // A response without a result object yields null rather than an empty list.
        if (result == null)
            return null;
        ArrayList<UploadedFile> files = new ArrayList<>();
        JSONObject photo = getJSONObject(result, "photo1");
        // Absent keys are skipped, so list positions don't match key numbers: with only photo1 and
        // photo3 the list has two entries and photo3 sits at index 1; with none present the list
        // is empty.
        if (photo != null)
            files.add(parseUpload(photo));
        photo = getJSONObject(result, "photo2");
        if (photo != null)
            files.add(parseUpload(photo));
        photo = getJSONObject(result, "photo3");
        if (photo != null)
            files.add(parseUpload(photo));
        return files;
    }

    private UploadedFile parseUpload(JSONObject object) {
        UploadedFile uploadedFile = new UploadedFile();
        uploadedFile.setFileName(getString(object, "fileName"));
        uploadedFile.setFileUrl(getString(object, "fileUrl"));
        return uploadedFile;
    }
}
