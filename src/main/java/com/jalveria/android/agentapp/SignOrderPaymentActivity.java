package com.jalveria.android.agentapp;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URI;

/**
 * Shows the sign order payment page of the "url" extra. The shop redirects to its root once the
 * payment is done, which returns RESULT_OK; closing the page returns RESULT_CANCELED.
 */
public class SignOrderPaymentActivity extends BaseActivity implements View.OnClickListener {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_order_payment_layout);
        // Set before anything loads, so that the close button or a back press before the shop root
        // is reached reports a cancel.
        setResult(RESULT_CANCELED);

        WebView webView = findViewById(R.id.activity_sign_order_payment_web_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for every finished page, redirects included, so the waiting dialog from the
                // first load is hidden whichever page finishes first.
                hideWaitingDialog();
                if (isShopRoot(url)) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        findViewById(R.id.activity_sign_order_payment_close).setOnClickListener(this);
        showWaitingDialog();
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * The same check as the sign render page: only the exact root of the shop (or its testing
     * host), over http or https, counts.
     */
    private static boolean isShopRoot(String url) {
        try {
            URI uri = URI.create(url);
            return uri.compareTo(URI.create("http://shop.example/")) == 0
                    || uri.compareTo(URI.create("https://shop.example/")) == 0
                    || uri.compareTo(URI.create("http://testing.shop.example/")) == 0
                    || uri.compareTo(URI.create("https://testing.shop.example/")) == 0;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_sign_order_payment_close) {
            finish();
        }
    }
}
