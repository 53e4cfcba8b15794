/*
 * Shows either the given HTML or, when that is null, a bundled privacy policy page, with accept
 * and decline buttons. Both buttons dismiss by default; subclasses override onAccept or onDecline
 * to act on the choice, and the getters let callers change the buttons.
 */
package com.jalveria.android.agentapp.dialog;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalveria.android.agentapp.BaseActivity;
import com.jalveria.android.agentapp.R;

public class TermsConditionsDialog extends BaseDialog implements View.OnClickListener {
    private TextView acceptButton;
    private TextView declineButton;
    private TextView lblTitle;

    public TermsConditionsDialog(BaseActivity context, String htmlContent) {
        super(context);
        setContentView(R.layout.dialog_webview_layout);
        acceptButton = findViewById(R.id.dialog_webview_yes_button);
        declineButton = findViewById(R.id.dialog_webview_no_button);
        lblTitle = findViewById(R.id.dialog_webview_title);
        acceptButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);

        WebView webView = findViewById(R.id.dialog_webview_content_webview);
        if (htmlContent != null) {
            // With a null base URL the HTML is loaded as plain data, with utf-8 given as its
            // encoding.
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
        } else {
            // Only this branch sets the title; when HTML is given, the title keeps the layout's
            // text.
            lblTitle.setText("Privacy Policy");
            webView.loadUrl("file:///android_asset/privacy_policy.html");
        }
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
            case R.id.dialog_webview_no_button:
                onDecline();
                break;
            case R.id.dialog_webview_yes_button:
                onAccept();
                break;
        }
    }

    protected void onDecline() {
        dismiss();
    }

    protected void onAccept() {
        dismiss();
    }
}
