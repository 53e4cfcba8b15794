/*
 * Builds a multipart/form-data POST body by hand and streams it over one connection.
 * doRequestInBackground picks a fresh boundary and opens the connection. It then lets subclasses
 * write text fields through setUpExtraPart and addFormField, copies the files in filePaths order
 * and writes the closing delimiter. Text goes through a UTF-8 PrintWriter while file bytes go
 * straight to the underlying OutputStream, so the writer is flushed before raw bytes follow. The
 * reply text goes to initParser and then getResult, and the connection is disconnected even when a
 * step throws.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;
import android.util.Log;

import com.jalveria.android.agentapp.service.HttpUrlConnectionCompat;
import com.jalveria.android.agentapp.service.parser.BaseParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Posts one or more files as multipart/form-data: each file under getPartTag(i) with the type of
 * getFileType(i), after the text fields that setUpExtraPart adds. Failures are not shown unless a
 * subclass sets isAcceptNotify.
 */
public abstract class BaseRequestMultipartUpload<T, P extends BaseParser<?, ?>> extends AbsApiRequest<T, P> {

    /**
     * Multipart headers, delimiters and part endings are terminated by CRLF.
     */
    private static final String LINE_FEED = "\r\n";

    /**
     * Paths in the order their parts are sent; part i uses getPartTag(i) and getFileType(i).
     */
    private final String[] filePaths;
    /**
     * Set at the start of each doRequestInBackground call, so addFormField writes a valid
     * delimiter only when called from setUpExtraPart during that call.
     */
    private String boundary;

    public BaseRequestMultipartUpload(Context context, String url, String... filePaths) {
        super(context, url, (short) 0);
        this.filePaths = filePaths;
        this.isAcceptNotify = false;
    }

    /**
     * Turns the reply into the result; parser is null when no reply body could be read.
     */
    protected abstract T getResult(String response, P parser);

    protected abstract String getFileType(int position);

    /**
     * Unless overridden, every file part is sent under the same field name.
     */
    protected String getPartTag(int position) {
        return "file";
    }

    /**
     * Adds the text fields sent before the files; none by default.
     */
    protected void setUpExtraPart(PrintWriter writer) {
    }

    protected void addFormField(PrintWriter writer, String name, String value) {
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED);
        writer.append("Content-Type: text/plain; charset=UTF-8").append(LINE_FEED);
        writer.append(LINE_FEED);
        writer.append(value).append(LINE_FEED);
        writer.flush();
    }

    private void addFilePart(PrintWriter writer, OutputStream outputStream, int position) throws IOException {
        File file = new File(filePaths[position]);
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(getPartTag(position))
                .append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_FEED);
        writer.append("Content-Type: ").append(getFileType(position)).append(LINE_FEED);
        writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        writer.append(LINE_FEED);
        // The headers must reach the stream before the file bytes, which bypass the writer's
        // buffer; without this flush they would land after the content.
        writer.flush();

        InputStream inputStream = new FileInputStream(file);
        try {
            // With full reads, a 10000-byte file is copied in three writes of 4096, 4096 and 1808
            // bytes.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
        } finally {
            inputStream.close();
        }
        // Ends the file content with CRLF so the next delimiter starts on its own line.
        writer.append(LINE_FEED);
        writer.flush();
    }

    @Override
    protected T doRequestInBackground(Void... params) throws Exception {
        String requestUrl = buildUrl();
        // Written in the header and before each part as --===<millis>===, so a fresh value is used
        // for every call.
        boundary = "===" + System.currentTimeMillis() + "===";
        HttpUrlConnectionCompat connection = openConnection(requestUrl, false);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            OutputStream outputStream = connection.getOutputStream();
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"), true);
            setUpExtraPart(writer);
            for (int i = 0; i < filePaths.length; i++) {
                addFilePart(writer, outputStream, i);
            }
            // With no file paths the body holds only the extra fields and this closing delimiter.
            writer.append("--").append(boundary).append("--").append(LINE_FEED);
            // Closing the writer also closes the connection's output stream, which ends the body
            // before the reply is read.
            writer.close();

            String response = readResponse(connection);
            Log.d("API_REQUEST", "POST " + requestUrl + " -> " + httpResponseCode);
            if (response != null) {
                parser = initParser(response);
            }
            return getResult(response, parser);
        } finally {
            connection.disconnect();
        }
    }
}
