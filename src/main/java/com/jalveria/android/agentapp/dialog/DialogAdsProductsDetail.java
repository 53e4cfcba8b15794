/*
 * Builds a read-only detail dialog for one AdsProduct. The constructor fills the layout's views
 * directly from the product, and the close button, handled in onClick, is the only control. The
 * photo is fetched through the shared ImageCache at the vendor thumbnail size. The schedule text
 * passes through formatSchedule before it is shown. Nothing from the product is kept after
 * construction, so the dialog shows the product as it was when opened.
 */
package com.jalveria.android.agentapp.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.AdsProduct;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shows one advertiser product of an order: photo, name, schedule and description.
 */
public class DialogAdsProductsDetail extends BaseDialog implements View.OnClickListener {

    public DialogAdsProductsDetail(Context context, AdsProduct product) {
        super(context);
        setContentView(R.layout.dialog_ads_product_detail_layout);
        BaseImageView thumbnail = findViewById(R.id.dialog_ads_product_thumbnail);
        TextView name = findViewById(R.id.dialog_ads_product_name);
        TextView schedule = findViewById(R.id.dialog_ads_product_schedule);
        TextView description = findViewById(R.id.dialog_ads_product_description);
        findViewById(R.id.dialog_ads_product_close).setOnClickListener(this);

        // A product without a photo shows no image slot at all.
        if (!StringUtils.isBlankOrNull(product.getImage())) {
            // One dimension is used for both width and height, so the loader is asked for a square
            // image.
            int size = context.getResources().getDimensionPixelSize(R.dimen.vendor_thumbnail_size);
            ImageCache.getInstance().loadImageFromHttp(thumbnail, product.getImage(), size, size);
        } else {
            thumbnail.setVisibility(View.GONE);
        }
        name.setText(product.getName());
        schedule.setText(formatSchedule(product.getScheduleDateTime()));
        description.setText(product.getDescription());
    }

    /**
     * Same display as the order's product list: the server's "yyyy-MM-dd HH:mm:ss" shown as
     * MM/dd/yyyy, and any other text shown as it is.
     */
    private static String formatSchedule(String scheduleDateTime) {
        if (StringUtils.isBlankOrNull(scheduleDateTime)) {
            return "";
        }
        // A new formatter is made on each call because SimpleDateFormat keeps parse state and is
        // not meant to be shared between threads.
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            // parse reads only as much of the text as fits the pattern, so anything after the
            // seconds is ignored; text that does not start with the pattern lands in the catch.
            return new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(parser.parse(scheduleDateTime));
        } catch (ParseException e) {
            return scheduleDateTime;
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
