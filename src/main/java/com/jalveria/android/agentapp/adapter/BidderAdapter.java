/*
 * Lists Bidder entries for an AdapterView, inflating a row layout once per view and reusing the
 * BidderItemHolder kept in its tag. setData stores the given list without copying and without
 * notifying the view.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.holder.BidderItemHolder;
import com.jalveria.android.agentapp.entity.Bidder;

import java.util.List;

public class BidderAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private List<Bidder> data;
	/**
	 * Zero leaves the holder's text color untouched.
	 */
	private int textColor;

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public BidderAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<Bidder> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Bidder getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BidderItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_sponsor_bidder_layout, parent, false);
			holder = new BidderItemHolder(convertView);
		} else {
			holder = (BidderItemHolder) convertView.getTag();
		}
		// Since views are recycled, a color once applied stays on that holder even if textColor is
		// later set back to zero.
		if (textColor != 0) {
			holder.setTextColor(textColor);
		}
		holder.bindHolder(getItem(position), position);
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
