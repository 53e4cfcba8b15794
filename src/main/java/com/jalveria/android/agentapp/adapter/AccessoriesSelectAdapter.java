/*
 * Shows Accessories items as selectable image rows and collects the ones whose selected flag is
 * set. The click listener is handed to each holder when the holder is created, so it must be set
 * before rows are first built; later changes do not reach existing holders.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.holder.AccessoriesSelectItemHolder;
import com.jalveria.android.agentapp.entity.Accessories;

import java.util.ArrayList;

public class AccessoriesSelectAdapter extends AbsBaseAdapter<Accessories, AccessoriesSelectItemHolder> {

	private onRecycleItemClickListener<Accessories> itemClickListener;

	public AccessoriesSelectAdapter(Context context) {
		super(context);
	}

	public void setItemClickListener(onRecycleItemClickListener<Accessories> itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public ArrayList<Accessories> getSelectedItems() {
		ArrayList<Accessories> selectedItems = new ArrayList<Accessories>();
		// Walks every position in order, so the result keeps list order and is empty when there is
		// no data.
		for (int i = 0, size = getItemCount(); i < size; i++) {
			Accessories item = getItem(i);
			if (item.isSelected()) {
				selectedItems.add(item);
			}
		}
		return selectedItems;
	}

	@Override
	public void onBindViewHolder(AccessoriesSelectItemHolder holder, int position) {
		Accessories acc = getItem(position);
		holder.bindHolder(acc, position);
	}

	@Override
	public AccessoriesSelectItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_select_image_layout, parent, false);
		AccessoriesSelectItemHolder holder = new AccessoriesSelectItemHolder(view);
		holder.setItemClickListener(itemClickListener);
		return holder;
	}
}
