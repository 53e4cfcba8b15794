/*
 * Shows a swipeable full-screen pager of images, each from an http(s) URL or a local path, started
 * through viewImage. A label shows "position/total" and is hidden when there is only one image.
 * Tapping any image closes the activity. An empty or unreadable list finishes it immediately.
 */
package com.jalveria.android.agentapp;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;
import com.jalveria.android.agentapp.view.TouchImageView;

public class FullScreenImageActivity extends BaseActivity {
    private TextView index;
    private String[] urls;

    /**
     * Starts nothing when url is null or empty. With a view, it scales up from that view's visible
     * width and height on API 16 and later. Any Throwable, including one from the plain start in
     * the else branch, falls back to one more plain startActivity.
     */
    public static void viewImage(Context activity, View v, String... url) {
        Intent intent = new Intent(activity, FullScreenImageActivity.class);
        intent.putExtra("images", url);
        if (url == null || url.length == 0) {
            return;
        }
        try {
            if (v != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)) {
                Rect rect = new Rect();
                v.getGlobalVisibleRect(rect);
                ActivityOptions opt = ActivityOptions.makeScaleUpAnimation(v, 0, 0, rect.width(), rect.height());
                activity.startActivity(intent, opt.toBundle());
            } else {
                activity.startActivity(intent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            activity.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The background is set before the base onCreate runs.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        super.onCreate(savedInstanceState);
        // A failure here leaves urls null, which the check below turns into finish().
        try {
            urls = getIntent().getStringArrayExtra("images");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (urls == null || urls.length == 0) {
            finish();
        } else {
            setContentView(R.layout.activity_fullscreen_image);
            ViewPager viewPager = findViewById(R.id.activity_fullscreen_image_pager);

            index = findViewById(R.id.activity_full_screen_pager_index);
            // For three URLs the label starts at "1/3".
            if (urls.length == 1) {
                index.setVisibility(View.GONE);
            } else {
                index.setText("1/" + urls.length);
            }
            viewPager.setAdapter(new ImagePagerAdapter());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    // The page index is zero-based, so selecting page 1 of 3 shows "2/3".
                    index.setText(i + 1 + "/" + urls.length);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        }

    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // getCount can run with urls unset, so it returns zero pages then.
            if (urls == null) {
                return 0;
            }
            return urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseImageView imageView = new TouchImageView(container.getContext());
            int[] size = SystemUtils.getDisplaySize(container.getContext());
            // Only http and https URLs go to the network loader; any other string is passed to the
            // local loader.
            if (URLUtil.isHttpsUrl(urls[position]) ||
                    URLUtil.isHttpUrl(urls[position])) {
                ImageCache.getInstance().loadImageFromHttp(imageView, urls[position], size[0], size[1]);
            } else {
                ImageCache.getInstance().loadImageFromLocal(imageView, urls[position], size[0], size[1]);
            }
            container.addView(imageView);
            // A tap on any page closes the viewer.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
