/*
 * Base row for picking an image item: it looks up a thumbnail, a name and a selection marker. It
 * shows the marker whenever the subclass's isSelected returns true, both on bind and on click. The
 * image change callbacks are left empty.
 */
package com.jalveria.android.agentapp.adapter.holder;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.view.BaseImageView;
import com.jalveria.android.agentapp.view.BaseTextView;

public abstract class SelectImageHolder<T> extends BaseHolder<T> implements BaseImageView.OnImageChange {

    protected BaseImageView thumbnail;
    protected BaseTextView  itemName;
    protected int           thumbnailSize;
    protected View          selectedState;

    public SelectImageHolder(View view) {
        super(view);
        thumbnailSize = view.getResources().getDimensionPixelSize(R.dimen.order_select_sign_icon_size_height);
        thumbnail = (BaseImageView) view.findViewById(R.id.item_select_image);
        itemName = (BaseTextView) view.findViewById(R.id.item_select_name);
        selectedState = view.findViewById(R.id.item_select_image_select);
        thumbnail.setImageCallback(this);
    }

    public abstract boolean isSelected();

    @Override
    public void onSetDrawable(Drawable drawable) {
    }

    @Override
    public void onSetResource(int resId) {
    }

    @Override
    public void onClick(View v) {
        // The marker is updated before super.onClick runs, so it reflects isSelected as it stands
        // at that moment.
        selectedState.setVisibility(isSelected() ? View.VISIBLE : View.INVISIBLE);
        super.onClick(v);
    }

    @Override
    protected void bindHolder(T data) {
        selectedState.setVisibility(isSelected() ? View.VISIBLE : View.INVISIBLE);
    }

}
