/*
 * Shows a web page above accept and decline buttons. show(url) loads the page and opens the
 * dialog. Both buttons only dismiss by default, and subclasses override onAccept or onDecline to
 * act on the choice.
 */
package com.jalveria.android.agentapp.dialog;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;

public class WebViewDialog extends BaseDialog implements View.OnClickListener {


    private TextView acceptButton;
    private TextView declineButton;
    private final WebView webContent;


    public WebViewDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_webview_layout);
        acceptButton = findViewById(R.id.dialog_webview_yes_button);
        declineButton = findViewById(R.id.dialog_webview_no_button);
        acceptButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);
        webContent = findViewById(R.id.dialog_webview_content_webview);
    }

    public void show(String url) {
        // Loading starts before the dialog appears. super.show is the inherited show, not the
        // empty override below, so the dialog does open.
        webContent.loadUrl(url);
        super.show();
    }

    // Use show(String url) instead; this does nothing.
    @Deprecated
    @Override
    public void show() {
    }

    public TextView getAcceptButton() {
        return acceptButton;
    }

    public TextView getDeclineButton() {
        return declineButton;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_webview_yes_button: {
                onAccept();
                break;
            }
            case R.id.dialog_webview_no_button: {
                onDecline();
                break;
            }
        }
    }

    /**
     * Hook for subclasses. An override that still wants the dialog closed must call dismiss or
     * super.
     */
    protected void onDecline() {
        dismiss();
    }

    protected void onAccept() {
        dismiss();
    }
}
