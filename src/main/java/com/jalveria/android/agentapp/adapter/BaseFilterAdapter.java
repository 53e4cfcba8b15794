/*
 * Adds text filtering to the list adapter: data holds all items and filterData the items shown,
 * which getItemCount and getItem read. A query from filter or from a watched text field runs
 * through an android.widget.Filter, which matches off the UI thread and then swaps in the matches
 * and refreshes the view. Items added with the inherited addData go only into data, so they appear
 * after the next filter pass.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Filter;
import android.widget.Filterable;

import com.jalveria.android.agentapp.adapter.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseFilterAdapter<T, VH extends BaseHolder<T>> extends AbsBaseAdapter<T, VH> implements Filterable, TextWatcher {

	private Filter mFilter;
	protected ArrayList<T> filterData;
	/**
	 * Guards the copies of data taken while filtering runs on its worker thread.
	 */
	protected final Object mLock = new Object();

	public BaseFilterAdapter(Context context) {
		super(context);
	}

	@Override
	public void setData(List<T> data) {
		if (data != null) {
			// Both lists are copies, so filtering never changes the caller's list; a null list
			// empties the adapter.
			super.setData(new ArrayList<T>(data));
			if (filterData == null) {
				filterData = new ArrayList<T>(data);
			} else {
				filterData.clear();
				filterData.addAll(data);
			}
		} else {
			super.setData(null);
			this.filterData = null;
		}
	}

	@Override
	public boolean removeData(T obj) {
		// Returns true only if the item was removed from both lists.
		if (super.removeData(obj)) {
			try {
				if (filterData != null) {
					return filterData.remove(obj);
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public int getItemCount() {
		return filterData == null ? 0 : filterData.size();
	}

	@Override
	public T getItem(int position) {
		return filterData.get(position);
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	public void filter(String filterText) {
		getFilter().filter(filterText);
	}

	public abstract String getString(T obj);

	/**
	 * Expects filterText already lower-cased, which performFiltering does before calling it; an
	 * item matches when its lower-cased text contains the query.
	 */
	protected boolean isAccept(T value, String filterText) {
		return getString(value).toLowerCase(Locale.getDefault()).contains(filterText);
	}

	private class ArrayFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence charSequence) {
			FilterResults results = new FilterResults();
			// If data was never set it is rebuilt from filterData, or made empty, so filtering can
			// proceed.
			if (data == null) {
				synchronized (mLock) {
					if (filterData != null) {
						data = new ArrayList<T>(filterData);
					} else {
						data = new ArrayList<T>();
					}
				}
			}
			// A null or empty query shows a copy of every item.
			if (charSequence == null || charSequence.length() == 0) {
				ArrayList<T> list;
				synchronized (mLock) {
					list = new ArrayList<T>(data);
				}
				results.values = list;
				results.count = list.size();
			} else {

				String filterText = charSequence.toString().toLowerCase(Locale.getDefault());

				ArrayList<T> values;
				synchronized (mLock) {
					values = new ArrayList<T>(data);
				}

				final int count = values.size();
				final ArrayList<T> New = new ArrayList<T>();

				for (int i = 0; i < count; i++) {
					final T value = values.get(i);
					if (isAccept(value, filterText)) {
						New.add(value);
					}
				}

				results.values = New;
				results.count = New.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
			// Replaces the shown list with the results and refreshes the whole view.
			filterData = (ArrayList<T>) filterResults.values;
			if (filterResults.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each text change starts a new filter pass; errors are printed and ignored.
		try {
			getFilter().filter(s);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
