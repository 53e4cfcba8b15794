package com.jalveria.android.agentapp.adapter.holder;

import android.view.View;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.Signpost;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;

/**
 * Holder for selectable signposts; a thumbnail is shown when one exists, otherwise the name.
 */
public class SignpostSelectItemHolder extends SelectImageHolder<Signpost> {

    public SignpostSelectItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onClick(View view) {
        // The flag is toggled before the base click, so the listener reads the new state.
        data.setSelected(!data.isSelected());
        super.onClick(view);
    }

    @Override
    public boolean isSelected() {
        return data.isSelected();
    }

    @Override
    protected void bindHolder(Signpost item) {
        super.bindHolder(item);
        if (!StringUtils.isBlankOrNull(item.getThumbnail())) {
            ImageCache.getInstance().loadImageFromHttp(thumbnail, item.getThumbnail(),
                    thumbnailSize, thumbnailSize, R.drawable.ico_photo_loading, R.drawable.ico_nophoto_drawable);
            // Both views are switched on every bind because a reused holder may come from the
            // other case.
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
        // A failed load falls back to the name, as a missing thumbnail does.
        if (errorId == R.drawable.ico_nophoto_drawable) {
            thumbnail.setVisibility(View.GONE);
            itemName.setVisibility(View.VISIBLE);
            itemName.setText(data.getName());
        }
    }
}
