/*
 * Parses the result of a QR photo upload into one QrCodePhoto, using the same name, origin and
 * cropped keys that QrCodeDetailParser reads for each photo.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.QrCodeDetail;

import org.json.JSONObject;

public class QrUploadResultParser extends BaseParser<QrCodeDetail.QrCodePhoto, JSONObject> {

    public QrUploadResultParser(String response) {
        super(response);
    }

    @Override
    protected JSONObject getResponseResult(JSONObject root) {
        return getJSONObject(root, "result");
    }

    @Override
    public QrCodeDetail.QrCodePhoto parseItem() {
        QrCodeDetail.QrCodePhoto photo = new QrCodeDetail.QrCodePhoto();
        photo.setName(getString(result, "name"));
        photo.setOrigin(getString(result, "origin"));
        photo.setCropped(getString(result, "cropped"));

        return photo;
    }

}
