/*
 * Supplies a fixed list of twenty quantity-and-price rows for an AdapterView, with one row
 * optionally shown as selected. Row p stands for 5 × (p + 1) items at the per-item price set by
 * setItemPrice, so the rows run from 5 to 100 items.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.utils.StringUtils;

public class AccessoryPriceOptions extends BaseAdapter {


	private final LayoutInflater inflater;
	private double itemPrice;
	/**
	 * Index of the row shown selected; -1, the default, selects none.
	 */
	private int highlightItem = -1;

	public AccessoryPriceOptions(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setHighlightItem(int highlightItem) {
		this.highlightItem = highlightItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_sign_price_option, parent, false);
			holder = new Holder(convertView);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.bindHolder(position);
		// Set on every bind because a recycled view keeps the selected state of the row it showed
		// before.
		convertView.setSelected(position == highlightItem);
		return convertView;
	}

	/**
	 * Until this is called the price is zero; rows already shown change only after the adapter is
	 * notified.
	 */
	public void setItemPrice(double itemPrice) {
		this.itemPrice = itemPrice;
	}

	@Override
	public int getCount() {
		return 20;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class Holder {

		private final TextView title;
		private final TextView price;

		public Holder(View contentView) {
			contentView.setTag(this);
			this.title = (TextView) contentView.findViewById(R.id.item_sign_price_option_quantity);
			this.price = (TextView) contentView.findViewById(R.id.item_sign_price_option_value);
		}


		public void bindHolder(int position) {
			// Worked example: position 0 gives 5 items priced 5 × itemPrice, and position 19 gives
			// 100 items priced 100 × itemPrice.
			int quantity = (position + 1) * 5;
			title.setText(String.valueOf(quantity));
			if (quantity == 1) {
				title.append(" item");
			} else {
				title.append(" items");
			}
			price.setText(StringUtils.getMoneyFormat(quantity * itemPrice));
		}
	}
}
