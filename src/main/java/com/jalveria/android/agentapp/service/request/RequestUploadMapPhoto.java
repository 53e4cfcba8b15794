/*
 * Uploads a map image file for an order as a multipart request and returns the reply string
 * through StringParser. The constructor turns off the waiting dialog, setUpExtraPart adds orderId
 * as a form field, and the local file is deleted once the request ends, whether it succeeded or
 * failed.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;

import com.jalveria.android.agentapp.service.parser.StringParser;
import com.jalveria.android.agentapp.utils.FileUtils;

import java.io.PrintWriter;

public class RequestUploadMapPhoto extends BaseRequestMultipartUpload<String, StringParser> {

    private final String orderId;
    private final String map;

    public RequestUploadMapPhoto(Context context, String map, String orderId) {
        super(context, "://agentportal.example/usd/app/agentApi/order/uploadGmapImage", map);
        disableWaitingDialog();
        this.orderId = orderId;
        this.map = map;
    }

    @Override
    protected void setUpExtraPart(PrintWriter writer) {
        // Base parts are written first; orderId follows only when it is not null.
        super.setUpExtraPart(writer);
        if (this.orderId != null) {
            addFormField(writer, "orderId", orderId);
        }
    }

    @Override
    protected void onSuccess(String jsonStr) {
        super.onSuccess(jsonStr);
        // Deletion runs after the base handling here and in onFail, so the caller must not expect
        // the file at map to exist once the request completes.
        FileUtils.deleteFile(map);
    }

    @Override
    protected void onFail(int httpResponseCode, int errorCode) {
        super.onFail(httpResponseCode, errorCode);
        FileUtils.deleteFile(map);
    }

    @Override
    protected StringParser initParser(String jsonStr) {
        return new StringParser(jsonStr);
    }

    @Override
    protected String getResult(String jsonStr, StringParser parser) {
        if (parser != null) {
            // With a parser present its item is returned without checking whether the request
            // succeeded.
            return parser.parseItem();
        }

        return null;
    }

    @Override
    protected String getFileType(int position) {
        return "image/jpeg";
    }
}
