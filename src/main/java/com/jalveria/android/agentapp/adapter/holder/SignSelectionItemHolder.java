/*
 * Fills a pager page from a SignItem: the item's selected flag on the root view, the photo loaded
 * square at screen width, and the name. The rider marker is only exposed to the caller.
 */
package com.jalveria.android.agentapp.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.SignItem;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;

/**
 * One page of the sign pager: the sign's photo with its name below. Selection is owned by the
 * page's fragment, which sets the item flags; the holder only shows them.
 */
public class SignSelectionItemHolder extends BaseHolder<SignItem> {

    private final BaseImageView thumbnail;
    private final TextView name;
    private final View riderSignMarker;
    private final int thumbnailSize;

    public SignSelectionItemHolder(View view) {
        super(view);
        thumbnail = (BaseImageView) view.findViewById(R.id.item_sign_select_thumbnail);
        name = (TextView) view.findViewById(R.id.item_sign_select_name);
        riderSignMarker = view.findViewById(R.id.item_sign_select_rider_marker);
        // The photo is requested square at the full screen width, for example 1080 by 1080 on a
        // screen 1080 pixels wide.
        thumbnailSize = view.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Bind never touches this marker, so its visibility is left to the caller.
     */
    public View getRiderSignMarker() {
        return riderSignMarker;
    }

    @Override
    protected void bindHolder(SignItem item) {
        // This is set on every bind, so a reused page never keeps the state of the item shown
        // before it.
        contentView.setSelected(item.isSelected());
        // A blank thumbnail shows the no-photo image directly, with no request. Otherwise the
        // loading image shows until the load ends.
        if (!StringUtils.isBlankOrNull(item.getThumbnail())) {
            ImageCache.getInstance().loadImageFromHttp(thumbnail, item.getThumbnail(), thumbnailSize, thumbnailSize,
                    R.drawable.ico_image_loading, R.drawable.img_ico_no_sign_photo);
        } else {
            thumbnail.setImageResource(R.drawable.img_ico_no_sign_photo);
        }
        name.setText(item.getName());
    }
}
