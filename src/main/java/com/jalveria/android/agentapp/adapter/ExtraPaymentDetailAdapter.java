/*
 * Fills list rows with extra payment entries, showing each item's note, its date converted from
 * the server format, and its price in money format through StringUtils. Rows are recycled, and the
 * private Holder keeps the three TextViews found once per inflated row.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.ExtraPaymentItem;
import com.jalveria.android.agentapp.utils.StringUtils;

import java.util.List;

public class ExtraPaymentDetailAdapter extends BaseAdapter {
	private List<ExtraPaymentItem> data;
	private LayoutInflater inflater;
	public ExtraPaymentDetailAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	public void setData(List<ExtraPaymentItem> data) {
		this.data = data;
	}
	
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}
	
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_extra_payment_detail, parent,false);
			// Holder's constructor stores itself as the row's tag, which is what the else branch
			// reads back on reuse.
			holder = new Holder(convertView);
		}else
			holder = (Holder)convertView.getTag();
		
		// Every row is fully rebound, so a recycled view never keeps text from the previous item.
		ExtraPaymentItem item = (ExtraPaymentItem) getItem(position);
			holder.note.setText(item.getNote());
			holder.date.setText(StringUtils.converServerDateFormat(item.getDate()));
			holder.price.setText(StringUtils.getMoneyFormat(item.getPrice()));
		return convertView;
	}
	
	/**
	 * Looks up the date, note and price views once, and stores itself as the view's tag.
	 */
	private class Holder{
		public Holder(View contentView){
			date = (TextView) contentView.findViewById(R.id.item_extra_payment_date);
			note = (TextView) contentView.findViewById(R.id.item_extra_payment_note);
			price = (TextView) contentView.findViewById(R.id.item_extra_payment_price);
			contentView.setTag(this);
		}
		private TextView date, note, price;
	}
}
