/*
 * RecyclerView adapter for picking a signpost from a list of image items, built on AbsBaseAdapter,
 * which holds the items and the inflater. Selection is stored on each Signpost, so getSelectedItem
 * and clearSelectedItem read and reset those flags. Each holder that is created receives the
 * current click listener.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.holder.SignpostSelectItemHolder;
import com.jalveria.android.agentapp.entity.Signpost;

public class SignpostSelectAdapter extends AbsBaseAdapter<Signpost, SignpostSelectItemHolder> {

    private onRecycleItemClickListener<Signpost> itemClickListener;

    public SignpostSelectAdapter(Context context) {
        super(context);
    }

    /**
     * Holders keep the listener they were created with, so set this before the list creates its
     * holders.
     */
    public void setItemClickListener(onRecycleItemClickListener<Signpost> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns the first signpost flagged selected, or null when none is.
     */
    public Signpost getSelectedItem() {
        int count = getItemCount();
        Signpost selectedAttachmentItem = null;
        for (int i = 0; i < count; i++) {
            Signpost attachmentItem = getItem(i);
            if (attachmentItem.isSelected()) {
                selectedAttachmentItem = attachmentItem;
                break;
            }
        }
        return selectedAttachmentItem;
    }

    /**
     * Only clears the flags on the items; rows already bound show their old state until they are
     * bound again.
     */
    public void clearSelectedItem() {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            Signpost attachmentItem = getItem(i);
            if (attachmentItem != null) {
                attachmentItem.setSelected(false);
            }
        }
    }

    @Override
    public void onBindViewHolder(SignpostSelectItemHolder holder, int position) {
        holder.bindHolder(getItem(position), position);
    }

    @Override
    public SignpostSelectItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SignpostSelectItemHolder itemHolder = new SignpostSelectItemHolder(inflater.inflate(R.layout.item_select_image_layout, parent, false));
        itemHolder.setItemClickListener(itemClickListener);
        return itemHolder;
    }
}
