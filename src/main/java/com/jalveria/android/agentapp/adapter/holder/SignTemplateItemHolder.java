package com.jalveria.android.agentapp.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;
import com.jalveria.android.agentapp.view.sign.SignTemplate;

/**
 * Cell of the sign template grid. The adapter binds null for its trailing load-more cell, which
 * shows the loading image and no name.
 */
public class SignTemplateItemHolder extends BaseHolder<SignTemplate> {

    private final BaseImageView thumbnail;
    private final TextView name;
    private final int thumbnailSize;

    public SignTemplateItemHolder(View itemView) {
        super(itemView);
        thumbnail = (BaseImageView) itemView.findViewById(R.id.item_sign_template_thumbnail);
        name = (TextView) itemView.findViewById(R.id.item_sign_template_name);
        // Templates are decoded square at the fixed thumbnail size from the dimension resource.
        thumbnailSize = itemView.getResources().getDimensionPixelSize(R.dimen.flyer_template_thumbnail_size);
    }

    @Override
    protected void bindHolder(SignTemplate template) {
        // Holders are reused, so this branch sets both the image and the name. The base bind
        // attaches the click handler again for a real template.
        if (template == null) {
            // The base bind attached the click handler; the placeholder has no item to report.
            contentView.setOnClickListener(null);
            thumbnail.setImageResource(R.drawable.ico_image_loading);
            name.setText(R.string.string_Loading);
            return;
        }
        if (!StringUtils.isBlankOrNull(template.getThumbnail())) {
            ImageCache.getInstance().loadImageFromHttp(thumbnail, template.getThumbnail(), thumbnailSize, thumbnailSize,
                    R.drawable.ico_image_loading, R.drawable.ico_nophoto_drawable);
        } else {
            thumbnail.setImageResource(R.drawable.ico_nophoto_drawable);
        }
        name.setText(template.getName());
    }
}
