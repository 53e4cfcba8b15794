/*
 * Shows a URL in an in-app WebView and can double as a confirm screen: a confirmMessage extra adds
 * a confirm button and turns close into cancel. Confirming returns RESULT_OK with a copy of the
 * launch extras, and closing returns RESULT_CANCELED. The two static helpers only build the intent
 * and start it.
 */
package com.jalveria.android.agentapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    public static void showSupportSite(Context context) {
        // The support URL carries the app version as the v query parameter.
        String url = "https://app.example/appsupport/?v=" + SystemUtils.getAppVersion(context);
        Intent intent = new Intent(context, WebViewActivity.class).putExtra("url", url);
        context.startActivity(intent);
    }

    public static void openLink(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class).putExtra("url", url);
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window background is set before super.onCreate, so the screen shows white while the
        // page loads.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_layout);

        final String url = getIntent().getStringExtra("url");
        String confirmMessage = getIntent().getStringExtra("confirmMessage");
        WebView webView = findViewById(R.id.activity_support_web_content);
        webView.getSettings().setJavaScriptEnabled(true);
        // Every navigation is loaded into this same WebView instead of being handed to another
        // app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);

        TextView closeButton = findViewById(R.id.activity_support_close);
        final TextView confirmButton = findViewById(R.id.activity_support_confirm);
        // Each finished page schedules the confirm button to be enabled 3 seconds later.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                confirmButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        confirmButton.setEnabled(true);
                        confirmButton.setAlpha(1f);
                    }
                }, 3000);
            }
        });

        // Confirm starts disabled and slightly faded, and the timer below enables it 3 seconds
        // after creation even if no page finishes loading.
        confirmButton.setEnabled(false);
        confirmButton.setAlpha(0.9f);
        confirmButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                confirmButton.setEnabled(true);
                confirmButton.setAlpha(1f);
            }
        }, 3000);
        // A blank or missing confirmMessage hides confirm and shows close as "Close"; a non-blank
        // one shows confirm with that text and relabels close as "Cancel".
        if (!StringUtils.isBlankOrNull(confirmMessage)) {
            confirmButton.setOnClickListener(this);
            confirmButton.setText(confirmMessage);
            confirmButton.setVisibility(View.VISIBLE);
            closeButton.setText(R.string.string_Cancel);
        } else {
            confirmButton.setVisibility(View.GONE);
            closeButton.setText(R.string.string_Close);
        }

        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View clicker) {
        switch (clicker.getId()) {
            case R.id.activity_support_close:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.activity_support_confirm:
                if (getIntent() != null) {
                    Intent intent = new Intent();
                    // The launch extras, such as url and confirmMessage, are echoed back so the
                    // caller can tell which link was confirmed.
                    intent.putExtras(getIntent().getExtras());
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_OK);
                }
                finish();
                break;

            default:
                break;
        }
    }
}
