/*
 * Builds image views for AttachmentItem entries in a RecyclerView, choosing between fixed-width
 * thumbnails and full-size ratio images by the size given at construction.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalveria.android.agentapp.adapter.holder.AttachmentHolder;
import com.jalveria.android.agentapp.entity.AttachmentItem;
import com.jalveria.android.agentapp.view.BaseImageView;
import com.jalveria.android.agentapp.view.RatioImageView;

public class AttachmentThumbnailAdapter extends AbsBaseAdapter<AttachmentItem, AttachmentHolder> {

	private onRecycleItemClickListener<AttachmentItem> itemClickListener;
	/**
	 * Width in pixels of each thumbnail; zero selects the full-size mode.
	 */
	private int thumbnailSize;

	public AttachmentThumbnailAdapter(Context context, int thumbnailSize) {
		super(context);
		this.thumbnailSize = thumbnailSize;
	}

	public void setItemClickListener(onRecycleItemClickListener<AttachmentItem> itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public AttachmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		BaseImageView contentView;
		// Nonzero size: a plain image view of that width, filling the height, with a 2-pixel gap
		// on its right.
		if (thumbnailSize != 0) {
			contentView = new BaseImageView(getContext());
			RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(thumbnailSize, ViewGroup.LayoutParams.MATCH_PARENT);
			params.rightMargin = 2;
			contentView.setLayoutParams(params);
		} else {
			// Zero size: a RatioImageView filling the parent in both directions.
			contentView = new RatioImageView(getContext());
			RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			contentView.setLayoutParams(params);
		}
		// The size also goes to the holder, and the listener is fixed at creation, so set it
		// before rows are built.
		AttachmentHolder holder = new AttachmentHolder(contentView, thumbnailSize);
		holder.setItemClickListener(itemClickListener);
		return holder;
	}
}
