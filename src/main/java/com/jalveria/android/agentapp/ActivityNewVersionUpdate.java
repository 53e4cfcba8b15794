/*
 * Shows notes about a new app version, passed as HTML in the "comment" extra. A button opens the
 * "link" extra in a viewer app, or a fixed default address when the link is blank, and then closes
 * this screen.
 */
package com.jalveria.android.agentapp;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.jalveria.android.agentapp.utils.StringUtils;

public class ActivityNewVersionUpdate extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setContentView(R.layout.activity_new_version_update_layout);

        final WebView comment = findViewById(R.id.activity_new_version_comment);

        final String link = getIntent().getStringExtra("link");
        String content = getIntent().getStringExtra("comment");

        // Opening the link throws if no app handles the intent. The exception is printed and
        // finish is skipped, so the screen stays open.
        findViewById(R.id.activity_new_version_udate_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (StringUtils.isBlankOrNull(link)) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example")));
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The notes are rendered as HTML in the WebView. With no notes the view is made INVISIBLE,
        // which, unlike GONE, keeps its space in the layout.
        if (!StringUtils.isBlankOrNull(content)) {
            comment.setVisibility(View.VISIBLE);
            comment.loadData(content, "text/html", "UTF-8");
        } else {
            comment.setVisibility(View.INVISIBLE);
        }
    }
}
