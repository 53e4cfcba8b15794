/*
 * Shows one flyer image full screen in a single-page pager built on a zoomable TouchImageView,
 * using the "previewUrl" extra. The two buttons tell the caller apart: close returns RESULT_OK
 * with a copy of the launch extras, and edit returns RESULT_CANCELED. On destroy, the image's
 * cache entry is dropped.
 */
package com.jalveria.android.agentapp;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.TouchImageView;

public class FlyerPreviewActivity extends BaseActivity implements View.OnClickListener {
    private String previewUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        setContentView(R.layout.activity_flyer_preview_layout);
        previewUrl = getIntent().getStringExtra("previewUrl");
        ViewPager viewPager = findViewById(R.id.activity_flyer_pager);
        viewPager.setAdapter(new ImagePagerAdapter());
        findViewById(R.id.activity_flyer_preview_close).setOnClickListener(this);
        findViewById(R.id.activity_flyer_preview_edit).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The cache entry is removed before the base teardown runs.
        ImageCache.getInstance().removeCache(previewUrl);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_flyer_preview_close:
                // RESULT_OK means the user accepted the preview; the launch extras are passed back
                // unchanged.
                setResult(RESULT_OK, new Intent().putExtras(getIntent().getExtras()));
                finish();
                break;
            case R.id.activity_flyer_preview_edit:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TouchImageView imageView = new TouchImageView(container.getContext());
            int[] size = SystemUtils.getDisplaySize(container.getContext());
            // http and https URLs load over the network; anything else is treated as local. Both
            // paths are sized to the first two entries of the display size.
            if (URLUtil.isHttpsUrl(previewUrl) ||
                    URLUtil.isHttpUrl(previewUrl)) {
                ImageCache.getInstance().loadImageFromHttp(imageView, previewUrl, size[0], size[1]);
            } else {
                ImageCache.getInstance().loadImageFromLocal(imageView, previewUrl, size[0], size[1]);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The pager only ever has this single page.
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity decides the
            // match.
            return view == object;
        }
    }
}
