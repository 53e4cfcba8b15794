package com.jalveria.android.agentapp.service.request;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.jalveria.android.agentapp.BaseActivity;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.dialog.ConfirmDialog;
import com.jalveria.android.agentapp.dialog.UnAuthorizedDialog;
import com.jalveria.android.agentapp.dialog.WaitingDialog;
import com.jalveria.android.agentapp.service.FailMessageFactory;
import com.jalveria.android.agentapp.service.HttpUrlConnectionCompat;
import com.jalveria.android.agentapp.service.parser.BaseParser;
import com.jalveria.android.agentapp.utils.InternetUtil;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base of every v1 API call. The url is given without its scheme ("://host/path"); the method is
 * 0 POST, 1 GET, 2 PUT or 3 DELETE. POST, PUT and DELETE send buildJson() as the body, GET sends
 * none. The reply is parsed by initParser in the background, then onSuccess or onFail runs on the
 * main thread.
 */
public abstract class AbsApiRequest<T, P extends BaseParser<?, ?>> extends AsyncTask<Void, Long, T> {

    private static final String TAG = "API_REQUEST";
    private static final String HEADER_SESSION_TOKEN = "SESSION_TOKEN";
    private static final String[] METHODS = {"POST", "GET", "PUT", "DELETE"};
    private static final int TIMEOUT = 30000;

    private final Context context;
    private final String url;
    private final short method;

    protected P parser;
    protected int httpResponseCode;
    /**
     * Replaces the FailMessageFactory text on the next failure notice. Package-private on purpose:
     * anonymous subclasses in other packages must keep seeing their own "message" fields.
     */
    String message;
    protected WaitingDialog waitingDialog;
    /**
     * When false, onFail shows nothing; subclasses clear it before calling super.onFail.
     */
    protected boolean isAcceptNotify = true;

    private boolean waitingDialogEnable = true;
    private boolean cancelable = true;
    private String waitingMessage;
    private DialogInterface.OnCancelListener cancelListener;
    private Throwable exception;
    private String sessionToken;

    public AbsApiRequest(Context context, String url, short method) {
        this.context = context;
        this.url = url;
        this.method = method;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Requests run in parallel, so a slow call does not hold back the others.
     */
    public void executeRequest() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public AbsApiRequest<T, P> disableWaitingDialog() {
        waitingDialogEnable = false;
        return this;
    }

    public AbsApiRequest<T, P> setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (waitingDialog != null) {
            waitingDialog.setCancelable(cancelable);
        }
        return this;
    }

    /**
     * Turns the waiting dialog on with a message; cancelListener (may be null) runs when the user
     * cancels the dialog, which also cancels the request.
     */
    public AbsApiRequest<T, P> enableDialog(String message, DialogInterface.OnCancelListener cancelListener) {
        waitingDialogEnable = true;
        this.waitingMessage = message;
        this.cancelListener = cancelListener;
        return this;
    }

    /**
     * Shows the waiting dialog even when it was disabled; it is closed when the request ends. Only
     * an Activity can host it.
     */
    public void showWaitingDialog() {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog(context);
            waitingDialog.setMessage(waitingMessage);
            waitingDialog.setCancelable(cancelable);
            waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                    if (cancelListener != null) {
                        cancelListener.onCancel(dialog);
                    }
                }
            });
        }
        if (!waitingDialog.isShowing()) {
            waitingDialog.show();
        }
    }

    private void dismissWaitingDialog() {
        try {
            if (waitingDialog != null && waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply was the string "nochange": the data cached before is still current.
     */
    public boolean isNoChangeDataResult() {
        return parser != null && parser.isNoChangeResult();
    }

    protected abstract P initParser(String response);

    protected String buildUrl() {
        return getRequestScheme() + url;
    }

    /**
     * The body of POST, PUT and DELETE; null sends none.
     */
    protected JSONObject buildJson() {
        return null;
    }

    /**
     * A new mutable map on each call, so subclasses can add their own headers.
     */
    protected Map<String, String> buildHeader(String url) {
        Map<String, String> headers = new HashMap<>();
        if (!StringUtils.isBlankOrNull(sessionToken)) {
            headers.put(HEADER_SESSION_TOKEN, sessionToken);
        }
        return headers;
    }

    /**
     * Always https, so the session token and the body never travel in clear text.
     */
    protected String getRequestScheme() {
        return "https";
    }

    /**
     * The session token is taken when the request is executed, so a request that clears it in its
     * background work (the logout) still sends it.
     */
    @Override
    protected void onPreExecute() {
        sessionToken = SharedPrefUtil.getApiSessionId(context);
        onRequestPreExecute();
    }

    /**
     * Runs on the main thread before the call; overrides that skip super show no waiting dialog.
     */
    protected void onRequestPreExecute() {
        if (waitingDialogEnable) {
            showWaitingDialog();
        }
    }

    @Override
    protected T doInBackground(Void... params) {
        try {
            return doRequestInBackground(params);
        } catch (Throwable e) {
            e.printStackTrace();
            exception = e;
        }
        return null;
    }

    /**
     * Sends the request and parses the reply on the background thread.
     */
    @SuppressWarnings("unchecked")
    protected T doRequestInBackground(Void... params) throws Exception {
        String requestUrl = buildUrl();
        // DELETE carries a body, which HttpURLConnection cannot send, so it takes the compat path.
        HttpUrlConnectionCompat connection = openConnection(requestUrl, method == 3);
        try {
            connection.setRequestMethod(METHODS[method]);
            if (method != 1) {
                connection.setDoOutput(true);
                connection.setJsonBody(buildJson());
            }
            connection.execute();
            String response = readResponse(connection);
            Log.d(TAG, METHODS[method] + " " + requestUrl + " -> " + httpResponseCode);
            if (response != null) {
                parser = initParser(response);
            }
            if (parser != null && parser.isSuccessRequest()) {
                return (T) parser.parseItem();
            }
            return null;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A connection with the timeout and the headers of buildHeader set.
     */
    HttpUrlConnectionCompat openConnection(String requestUrl, boolean isDeleteCompat) throws IOException {
        HttpUrlConnectionCompat connection = new HttpUrlConnectionCompat(new URL(requestUrl), isDeleteCompat);
        connection.setConnectTimeout(TIMEOUT);
        connection.setUseCaches(false);
        for (Map.Entry<String, String> header : buildHeader(requestUrl).entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        return connection;
    }

    /**
     * Stores the HTTP status and returns the body, or null when it cannot be read: an error status
     * makes HttpURLConnection throw instead of returning the body.
     */
    String readResponse(HttpUrlConnectionCompat connection) throws IOException {
        httpResponseCode = connection.getResponseCode();
        try {
            return connection.getResponseString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(T result) {
        dismissWaitingDialog();
        // Without a parser (a request that reads no reply) an HTTP 200 alone counts as success.
        boolean success = exception == null
                && (parser != null ? parser.isSuccessRequest() : httpResponseCode == HttpURLConnection.HTTP_OK);
        if (success) {
            onSuccess(result);
        } else {
            onFail(httpResponseCode, parser != null ? parser.getFirstErrorCode() : FailMessageFactory.ERROR_UNKNOW);
        }
    }

    @Override
    protected void onCancelled(T result) {
        dismissWaitingDialog();
    }

    protected void onSuccess(T result) {
    }

    /**
     * Shows the failure: a lost session opens the sign-in-again dialog; otherwise, when
     * isAcceptNotify, no response shows the connection dialog, an expired card goes to
     * showUpdateCardExpireInfoDialog, and anything else shows message or the text of errorCode.
     */
    protected void onFail(int httpResponseCode, int errorCode) {
        if (context == null) {
            return;
        }
        if (httpResponseCode == HttpURLConnection.HTTP_UNAUTHORIZED
                || errorCode == FailMessageFactory.ERROR_SESSION_NOT_FOUND
                || errorCode == FailMessageFactory.ERROR_USER_TOKEN_INVALID
                || errorCode == FailMessageFactory.ERROR_USER_TOKEN_EXPIRED) {
            showUnAuthorizedDialog();
            return;
        }
        if (!isAcceptNotify) {
            return;
        }
        if (httpResponseCode == 0) {
            InternetUtil.showErrorDialog(context, false);
        } else if (errorCode == FailMessageFactory.INVOICE_ERROR_PAY_EXPIRED_CARD
                || errorCode == FailMessageFactory.CC_ERROR_PAY_EXPIRED_CARD
                || errorCode == FailMessageFactory.CC_DUB_ERROR_PAY_EXPIRED_CARD) {
            showUpdateCardExpireInfoDialog(context, errorCode);
        } else {
            showFailMessage(message != null ? message : FailMessageFactory.getMessage(context, errorCode));
        }
    }

    /**
     * The pay requests override this to offer editing the card; by default the failure text is
     * shown like any other.
     */
    protected void showUpdateCardExpireInfoDialog(Context context, int failCode) {
        showFailMessage(message != null ? message : FailMessageFactory.getMessage(context, failCode));
    }

    private void showFailMessage(String failMessage) {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new ConfirmDialog(context, failMessage).show();
        } else {
            ToastUtils.showShortToast(context, failMessage);
        }
    }

    /**
     * Only while a session is stored: the dialog clears it when built, so requests failing at the
     * same time, or a logout sent after the token was cleared, open no second dialog.
     */
    private void showUnAuthorizedDialog() {
        if (StringUtils.isBlankOrNull(SharedPrefUtil.getApiSessionId(context))) {
            return;
        }
        Activity activity = context instanceof BaseActivity ? (Activity) context : BaseActivity.getCurrentActivity();
        if (activity instanceof BaseActivity && !activity.isFinishing()) {
            new UnAuthorizedDialog((BaseActivity) activity).show();
        }
    }
}
