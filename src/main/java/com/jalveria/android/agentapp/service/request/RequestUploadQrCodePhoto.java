/*
 * Uploads an image for a QR code together with a crop rectangle and returns the resulting
 * QrCodePhoto. The file path goes to the base multipart upload and is also kept for the log line.
 * setUpExtraPart adds orderId and photoName when present, then tempCode and the x, y, w and h crop
 * values as text fields. A reply becomes a result only when the parser reports success.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;
import android.util.Log;

import com.jalveria.android.agentapp.entity.QrCodeDetail;
import com.jalveria.android.agentapp.service.parser.QrUploadResultParser;

import java.io.PrintWriter;

public class RequestUploadQrCodePhoto extends BaseRequestMultipartUpload<QrCodeDetail.QrCodePhoto, QrUploadResultParser> {

    private final String url;
    private final String orderId;
    private final String photoName;
    private final String tempCode;
    private final int x;
    private final int y;
    private final int w;
    private final int h;

    public RequestUploadQrCodePhoto(Context context, String url, String orderId,
            String tempCode, String photoName, int x, int y, int w, int h) {
        super(context, "://agentportal.example/usd/app/agentApi/qrcode/photo", url);
        this.url = url;
        this.orderId = orderId;
        this.tempCode = tempCode;
        this.photoName = photoName;

        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    @Override
    protected void setUpExtraPart(PrintWriter writer) {
        super.setUpExtraPart(writer);

        // orderId and photoName are skipped when null, but tempCode is always passed to
        // addFormField.
        if (this.orderId != null) {
            addFormField(writer, "orderId", orderId);
        }
        if (this.photoName != null) {
            addFormField(writer, "photoName", photoName);
        }

        addFormField(writer, "tempCode", tempCode);
        // The crop integers are sent as decimal text, so x of 40 and w of 300 become "40" and
        // "300".
        addFormField(writer, "x", String.valueOf(x));
        addFormField(writer, "y", String.valueOf(y));
        addFormField(writer, "w", String.valueOf(w));
        addFormField(writer, "h", String.valueOf(h));

        Log.d("API_REQUEST", "upload crop  tempCode:" + tempCode + ", crop(" + x + "," + y + "," + w
                + "," + h + " from " + url + ")");
    }

    @Override
    protected QrUploadResultParser initParser(String jsonStr) {
        return new QrUploadResultParser(jsonStr);
    }

    @Override
    protected QrCodeDetail.QrCodePhoto getResult(String jsonStr, QrUploadResultParser parser) {
        // A null parser or an unsuccessful reply both yield null.
        if (parser != null && parser.isSuccessRequest()) {
            return parser.parseItem();
        }
        return null;
    }

    @Override
    protected String getFileType(int position) {
        return "image/jpeg";
    }
}
