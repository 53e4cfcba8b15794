/*
 * Binds a contact recipient entry into a row showing a photo or a default picture, the display
 * name, and the destination value. In multi-select mode it also shows a selection marker that
 * follows the entry's selected flag. The thumbnail edge comes from a dimension resource and is
 * used for both width and height. Any exception during binding is printed and ends binding for
 * that row, leaving the remaining views as they were.
 */
package com.jalveria.android.agentapp.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.android.ex.chips.RecipientEntry;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;

public class ContactHolder extends BaseHolder<RecipientEntry> {

    private final TextView name;
    private final BaseImageView thumbnail;
    private final TextView value;
    private final View selectStatus;

    private final int thumbnailSize;
    /**
     * Set through setMultiSelect, which returns this for chaining; it is read on each bind, so set
     * it before rows are bound.
     */
    private boolean multiSelect;

    public ContactHolder(View itemView) {
        super(itemView);
        thumbnail = ((BaseImageView) itemView.findViewById(R.id.item_contact_thumbnail));
        name = ((TextView) itemView.findViewById(R.id.item_contact_name));
        value = ((TextView) itemView.findViewById(R.id.item_contact_value));
        selectStatus = itemView.findViewById(R.id.item_contact_selected);
        thumbnailSize = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.general_button_size);
    }

    protected void bindHolder(RecipientEntry entry) {
        try {
            if (entry.getPhotoThumbnailUri() != null) {
                ImageCache.getInstance().loadImageFromUri(thumbnail,
                        entry.getPhotoThumbnailUri(), thumbnailSize, thumbnailSize);
            } else {
                thumbnail.setImageResource(R.drawable.ic_contact_picture);
            }
            if (multiSelect) {
                selectStatus.setVisibility(View.VISIBLE);
                selectStatus.setSelected(entry.isSelected());
            } else {
                // GONE rather than INVISIBLE, so the marker takes no room in single-select mode.
                selectStatus.setVisibility(View.GONE);
            }
            name.setText(entry.getDisplayName());
            if (entry.getDestination() != null) {
                value.setText(entry.getDestination());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ContactHolder setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        return this;
    }
}
