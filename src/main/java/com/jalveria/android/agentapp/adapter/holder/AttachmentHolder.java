/*
 * Binds an attachment into an image cell, choosing by file extension compared ignoring case. png,
 * jpg and jpeg load the file from its URL as a cropped square thumbnail, and pdf shows a fixed
 * file icon. Any other extension leaves the cell unchanged.
 */
package com.jalveria.android.agentapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.AttachmentItem;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;

public class AttachmentHolder extends BaseHolder<AttachmentItem> {

    private int thumbnailSize;

    public AttachmentHolder(View itemView, int thumbnailSize) {
        super(itemView);
        this.thumbnailSize = thumbnailSize;
    }

    @Override
    protected void bindHolder(AttachmentItem item) {
        // contentView is the item view itself, so the item layout's root must be a BaseImageView
        // for these casts to work.
        if (StringUtils.equalsIgnoreCase(item.getExtention(), "png") ||
                StringUtils.equalsIgnoreCase(item.getExtention(), "jpg") ||
                StringUtils.equalsIgnoreCase(item.getExtention(), "jpeg")) {
            ((BaseImageView) contentView).setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageCache.getInstance().loadImageFromHttp(((BaseImageView) contentView),
                    item.getUrl(), thumbnailSize, thumbnailSize);
        } else if (StringUtils.equalsIgnoreCase(item.getExtention(), "pdf")) {
            ((BaseImageView) contentView).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ((BaseImageView) contentView).setImageResource(R.drawable.ico_file_pdf);
        }
    }

}
