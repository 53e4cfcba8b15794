/*
 * Shows contact entries in a RecyclerView after removing any whose destination matches an
 * exclusion list. data holds every entry set, filterData the entries shown, and performExclude
 * rebuilds filterData from data whenever the data or the exclusions change. Multi-select mode and
 * the click listener are handed to each holder at creation.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.ex.chips.RecipientEntry;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.holder.BaseHolder;
import com.jalveria.android.agentapp.adapter.holder.ContactHolder;
import com.jalveria.android.agentapp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends AbsBaseAdapter<RecipientEntry, BaseHolder<RecipientEntry>> {

	private boolean multiSelect;
	private onRecycleItemClickListener<RecipientEntry> listener;
	private List<RecipientEntry> filterData;
	private String[] exludeItems;

	public ContactAdapter(Context context) {
		super(context);
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	public void setListener(onRecycleItemClickListener<RecipientEntry> listener) {
		this.listener = listener;
	}

	/**
	 * Returns null before any data is set; otherwise only shown entries, so excluded ones are
	 * never returned.
	 */
	public List<RecipientEntry> getSelectedContact() {
		if (data == null) return null;
		List<RecipientEntry> selected = new ArrayList<>();
		for (RecipientEntry item : filterData) {
			if (item.isSelected()) {
				selected.add(item);
			}
		}
		return selected;
	}

	@Override
	public BaseHolder<RecipientEntry> onCreateViewHolder(ViewGroup parent, int viewType) {
		View contentView = inflater.inflate(R.layout.item_contact_layout, parent, false);
		ContactHolder holder = new ContactHolder(contentView);
		holder.setMultiSelect(multiSelect).setItemClickListener(listener);
		return holder;
	}

	@Override
	public int getItemCount() {
		return filterData == null ? 0 : filterData.size();
	}

	@Override
	public RecipientEntry getItem(int position) {
		return filterData.get(position);
	}

	@Override
	public void setData(List<RecipientEntry> data) {
		super.setData(data);
		performExclude();
	}

	/**
	 * Does nothing while data is null, leaving filterData as it was.
	 */
	public void performExclude() {
		if (data != null) {
			// With exclusions, excluded entries are left out and also have their selected flag
			// cleared.
			if (exludeItems != null && exludeItems.length > 0) {
				if (filterData == null) {
					filterData = new ArrayList<>();
				}
				filterData.clear();
				for (int i = 0; i < data.size(); i++) {
					RecipientEntry entry = data.get(i);
					if (!isExclude(entry)) {
						filterData.add(entry);
					} else {
						entry.setIsSelected(false);
					}
				}
			} else {
				// No exclusions: every entry is shown, as a fresh copy of data.
				filterData = new ArrayList<>(data);
			}
		}
	}

	private boolean isExclude(RecipientEntry recipientEntry) {
		if (exludeItems != null) {
			for (String exclude : exludeItems) {
				String destination = recipientEntry.getDestination();
				// An exclusion matches a destination either as the same text ignoring case or as
				// the same phone number by StringUtils.comparePhoneNumber.
				if (StringUtils.equalsIgnoreCase(destination, exclude)
						|| StringUtils.comparePhoneNumber(destination, exclude)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Recomputes the shown list at once but does not notify the view.
	 */
	public void setExludeItem(String[] exludeItems) {
		this.exludeItems = exludeItems;
		performExclude();
	}
}
