package com.jalveria.android.agentapp.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.FlyerTemplateItem;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;
import com.jalveria.android.agentapp.view.BaseTextView;

public class FlyerTemplateItemHolder extends BaseHolder<FlyerTemplateItem> {
    private final BaseImageView thumbnail;
    private final BaseTextView title;
    private final int thumbnailSize;
    private int itemWidth;

    public FlyerTemplateItemHolder(View itemView) {
        super(itemView);
        thumbnail = itemView.findViewById(R.id.item_flyer_template_thumbnail);
        title = itemView.findViewById(R.id.item_flyer_template_name);

        // A single value is used for both the width and the height of each image request.
        thumbnailSize = itemView.getResources().getDimensionPixelSize(R.dimen.flyer_template_thumbnail_size);
    }

    @Override
    protected void bindHolder(FlyerTemplateItem model) {
        // A blank or null thumbnail URL skips the load and clears this view, so a recycled holder
        // does not keep the previous item's image.
        if (!StringUtils.isBlankOrNull(model.getThumbnail())) {
            ImageCache.getInstance().loadImageFromHttp(thumbnail, model.getThumbnail(), thumbnailSize, thumbnailSize);
        } else {
            thumbnail.setImageDrawable(null);
        }

        // A width of 0 means setItemWidth was never called, and the XML layout params are kept;
        // any other width installs fixed-width params with zero height and weight 1, affecting
        // only binds that happen after the setter.
        if (itemWidth != 0) {
            thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, 0, 1));
        }

        title.setText(model.getName());
    }

    public void setItemWidth(int width) {
        itemWidth = width;
    }
}
