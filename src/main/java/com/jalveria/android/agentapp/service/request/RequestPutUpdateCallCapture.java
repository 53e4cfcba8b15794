/*
 * Builds the body that saves one call capture: its id and extension at the top, the photo file
 * names as a string array, and a "messages" array with one item per CallCaptureMessage in list
 * order. initParser gives the reply to CallCaptureDetailParser together with the request's
 * context. A JSONException is printed and the partly filled body is returned.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.entity.CallCaptureDetail;
import com.jalveria.android.agentapp.entity.CallCaptureMessage;
import com.jalveria.android.agentapp.service.ServiceConst;
import com.jalveria.android.agentapp.service.parser.CallCaptureDetailParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Saves a call capture: its extension, the newly uploaded photos (file names) and one message per
 * language; the server answers with the saved call capture.
 */
public class RequestPutUpdateCallCapture extends AbsApiRequest<CallCaptureDetail, CallCaptureDetailParser> {

    private final String ccId;
    private final String ext;
    private final List<String> photos;
    private final List<CallCaptureMessage> messages;

    public RequestPutUpdateCallCapture(Context context, String ccId, String ext,
            List<String> photos, List<CallCaptureMessage> messages) {
        super(context, ServiceConst.API_PUT_CALLCAPTURE_INFO, (short) 2);
        this.ccId = ccId;
        this.ext = ext;
        this.photos = photos;
        this.messages = messages;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("ccId", ccId);
            json.put("ext", ext);
            json.put("photos", new JSONArray(photos));
            JSONArray messageArray = new JSONArray();
            // The messages list must not be null: the loop iterates it directly, and only
            // JSONException is caught around it.
            for (CallCaptureMessage message : messages) {
                JSONObject item = new JSONObject();
                item.put("lang", message.getLanguage());
                item.put("useType", message.getUseType());
                item.put("message", message.getMessage());
                // Only a newly recorded clip is sent; the stored one is kept otherwise.
                item.put("voicefile", message.getUploadedVoice());
                messageArray.put(item);
            }
            json.put("messages", messageArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected CallCaptureDetailParser initParser(String json) {
        return new CallCaptureDetailParser(json, getContext());
    }
}
