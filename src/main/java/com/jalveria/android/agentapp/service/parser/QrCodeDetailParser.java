/*
 * Parses a QR-code page: parseItem copies the text fields from the result object and hands the
 * "photos" array to parsePhotos, which builds one QrCodePhoto per element.
 */
package com.jalveria.android.agentapp.service.parser;

import com.jalveria.android.agentapp.entity.QrCodeDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeDetailParser extends BaseParser<QrCodeDetail, JSONObject> {

    public QrCodeDetailParser(String response) {
        super(response);
    }

    @Override
    protected JSONObject getResponseResult(JSONObject root) {
        return getJSONObject(root, "result");
    }

    @Override
    public QrCodeDetail parseItem() {
        QrCodeDetail detail = new QrCodeDetail();
        detail.setOrderId(getString(result, "orderId"));
        // The server's "tempCode" fills the detail's code.
        detail.setCode(getString(result, "tempCode"));
        detail.setTitle(getString(result, "title"));
        detail.setOfficeName(getString(result, "officeName"));
        detail.setAddress(getString(result, "address"));
        detail.setAgentName(getString(result, "agentName"));
        detail.setAgentPhone(getString(result, "agentPhone"));
        detail.setAgentEmail(getString(result, "agentEmail"));
        detail.setWebsite(getString(result, "website"));

        JSONArray array = getJSONArray(result, "photos");
        detail.setPhotos(parsePhotos(array));
        return detail;
    }

    private QrCodeDetail.QrCodePhoto[] parsePhotos(JSONArray array) {
        // A missing or empty photos array gives null rather than an empty array.
        if (array == null || array.length() == 0)
            return null;

        int count = array.length();
        // The output array has the same length as the input. An element that raises JSONException
        // leaves its slot null, so three photos with a bad second element give [photo, null,
        // photo].
        QrCodeDetail.QrCodePhoto[] photos = new QrCodeDetail.QrCodePhoto[count];
        for (int i = 0; i < count; i++) {
            JSONObject item = null;
            try {
                item = array.getJSONObject(i);
                QrCodeDetail.QrCodePhoto photo = new QrCodeDetail.QrCodePhoto();
                photo.setName(getString(item, "name"));
                photo.setOrigin(getString(item, "origin"));
                photo.setCropped(getString(item, "cropped"));
                photos[i] = photo;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return photos;
    }

}
