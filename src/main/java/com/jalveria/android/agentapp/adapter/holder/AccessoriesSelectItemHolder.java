/*
 * Select-grid cell for an accessory that shows its thumbnail when one exists and otherwise its
 * name. Selection is kept on the Accessories object itself: a click flips it before the base click
 * handling runs, and isSelected reads it back.
 */
package com.jalveria.android.agentapp.adapter.holder;

import android.view.View;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.Accessories;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;

public class AccessoriesSelectItemHolder extends SelectImageHolder<Accessories> {

    public AccessoriesSelectItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onClick(View view) {
        // The flag is flipped first so the base handling and any listener see the new state.
        data.setSelected(!data.isSelected());
        super.onClick(view);
    }

    @Override
    public boolean isSelected() {
        return data.isSelected();
    }

    @Override
    protected void bindHolder(Accessories item) {
        super.bindHolder(item);
        // A blank or null thumbnail URL skips loading and shows the name in its place.
        if (!StringUtils.isBlankOrNull(item.getThumbnail())) {
            ImageCache.getInstance().loadImageFromHttp(thumbnail, item.getThumbnail(),
                    thumbnailSize, thumbnailSize, R.drawable.ico_photo_loading, R.drawable.ico_nophoto_drawable);
            itemName.setVisibility(View.GONE);
            thumbnail.setVisibility(View.VISIBLE);
        } else {
            thumbnail.setVisibility(View.GONE);
            itemName.setVisibility(View.VISIBLE);
            itemName.setText(item.getName());
        }
    }

    @Override
    public void onSetResource(int errorId) {
        super.onSetResource(errorId);
        // The no-photo drawable is the error image passed in bindHolder, so a failed thumbnail
        // falls back to showing the name.
        if (errorId == R.drawable.ico_nophoto_drawable) {
            thumbnail.setVisibility(View.GONE);
            itemName.setVisibility(View.VISIBLE);
            itemName.setText(data.getName());
        }
    }
}
