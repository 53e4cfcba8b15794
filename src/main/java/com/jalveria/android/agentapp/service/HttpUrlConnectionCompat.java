/*
 * Wraps one HTTP call behind a single API with two backends. It uses HttpURLConnection for
 * ordinary requests and an Apache DefaultHttpClient with HttpDeleteWithBody for DELETE requests
 * that send a body. The constructor picks the backend once, and each method then forwards to
 * whichever one exists or does nothing. Callers configure method, headers and output first, then
 * write the body, then read the code and response; DELETE mode also needs execute() before
 * reading.
 */
package com.jalveria.android.agentapp.service;

import com.jalveria.android.agentapp.utils.StringUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpUrlConnectionCompat {
    private HttpURLConnection conn;
    /**
     * Fixed at construction; exactly one of conn and deleteRequest is created.
     */
    private final boolean isDeleteCompat;
    private HttpDeleteWithBody deleteRequest;
    private HttpResponse deleteResponse;

    public HttpUrlConnectionCompat(URL url) throws IOException {
        this(url, false);
    }

    public HttpUrlConnectionCompat(URL url, boolean isDeleteCompat) throws IOException {
        this.isDeleteCompat = isDeleteCompat;

        // DELETE with a body goes through the Apache client, everything else through HttpURLConnection
        if (isDeleteCompat) {
            deleteRequest = new HttpDeleteWithBody(url.toString());
        } else {
            // openConnection only creates the connection object; nothing is sent until output or a
            // response is requested.
            conn = (HttpURLConnection)url.openConnection();
        }
    }

    public void disconnect() {
        if (isDeleteCompat && deleteRequest != null) {
            deleteRequest.abort();
        } else if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * Does nothing for HttpURLConnection, which sends on demand. An IOException is only printed,
     * leaving deleteResponse null, so getResponseCode then returns 0 and getResponseString returns
     * null.
     */
    public void execute() {
        if (isDeleteCompat && deleteRequest != null) {
            HttpClient httpClient = new DefaultHttpClient();
            try {
                deleteResponse = httpClient.execute(deleteRequest);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public int getResponseCode() throws IOException {
        if (isDeleteCompat && deleteResponse != null) {
            return deleteResponse.getStatusLine().getStatusCode();
        } else if (conn != null) {
            return conn.getResponseCode();
        }

        // 0 is returned in DELETE mode before execute() has produced a response.
        return 0;
    }

    public String getResponseString() throws IOException {
        if (isDeleteCompat && deleteResponse != null) {
            return EntityUtils.toString(deleteResponse.getEntity());
        } else if (conn != null) {
            return StringUtils.loadString(conn.getInputStream());
        }

        return null;
    }

    /**
     * Always null in DELETE mode.
     */
    public String getResponseMessage() throws IOException {
        if (conn != null)
            return conn.getResponseMessage();

        return null;
    }

    public void setRequestProperty(String field, String newValue) {
        // Headers go to whichever backend exists; both conditions are checked independently.
        if (isDeleteCompat && deleteRequest != null) {
            deleteRequest.setHeader(field, newValue);
        }

        if (conn != null)
            conn.setRequestProperty(field, newValue);
    }

    public void setJsonBody(JSONObject json) throws IOException {
        if (json == null)
            return;

        String jsonString = json.toString();
        // In DELETE mode the body is only stored as the entity and is sent later by execute(); no
        // Content-Type header is added here.
        if (isDeleteCompat) {
            deleteRequest.setEntity(new StringEntity(jsonString));
        } else {
            conn.setRequestProperty("Content-Type", "application/json");
            // The length is the byte count in the platform default charset, e.g. {"a":1} gives 7.
            // These headers must be set before getOutputStream, since the connection is opened by
            // it.
            conn.setRequestProperty("Content-Length", Integer.toString(jsonString.getBytes().length));

            // Writing the body connects, so setRequestMethod, setDoOutput and other headers must
            // already be applied.
            OutputStream outputStream = conn.getOutputStream();
            outputStream.write(jsonString.getBytes());
            outputStream.flush();
            outputStream.close();
        }
    }

    /**
     * Null in DELETE mode, where the body goes through setJsonBody instead.
     */
    public OutputStream getOutputStream() throws IOException {
        if (conn != null)
            return conn.getOutputStream();

        return null;
    }

    /**
     * This and the setters below are no-ops in DELETE mode.
     */
    public void setRequestMethod(String method) throws ProtocolException {
        if (conn != null)
            conn.setRequestMethod(method);
    }

    public void setDoOutput(boolean doOutput) {
        if (conn != null)
            conn.setDoOutput(doOutput);
    }

    public void setConnectTimeout(int timeout) {
        if (conn != null)
            conn.setConnectTimeout(timeout);
    }

    public void setUseCaches(boolean flag) {
        if (conn != null)
            conn.setUseCaches(flag);
    }
}
