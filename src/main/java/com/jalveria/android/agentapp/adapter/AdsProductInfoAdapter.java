/*
 * Lists AdsProduct entries for an AdapterView as a name and a scheduled date. setData keeps its
 * own copy of the list, and each row reuses the Holder stored in its view's tag.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.AdsProduct;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdsProductInfoAdapter extends BaseAdapter{

	private List<AdsProduct> data;
	
	/**
	 * The context is not used; rows are inflated from the parent's context in getView.
	 */
	public AdsProductInfoAdapter(Context context) {

	}
	
	public void setData(List<AdsProduct> data) {
		// Copying means later changes to the caller's list do not reach the adapter until setData
		// is called again.
		if(data != null)
			this.data = new ArrayList<AdsProduct>(data);
		else
			this.data = null;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		
		if(convertView == null)
		{
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads_product_info, parent, false);
			holder = new Holder(convertView);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		holder.bindHolder(getItem(position));
		
		return convertView;
	}

	@Override
	public int getCount() {
		return data == null? 0 : data.size();
	}

	@Override
	public AdsProduct getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private class Holder
	{

		private TextView name;
		private TextView cost;

		public Holder(View contentView) {
			name = (TextView) contentView.findViewById(R.id.item_order_sign_name);
			cost = (TextView) contentView.findViewById(R.id.item_order_sign_cost);
			contentView.setTag(this);
		}


		public void bindHolder(AdsProduct data) {
			name.setText(data.getName());
			// The second text reads " on " followed by the date.
			cost.setText(" on ");
			// One formatter first parses the stored value with the full date-time pattern, then is
			// switched to month/day/year for output.
			SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			try {
				Date date = dateParser.parse(data.getScheduleDateTime());
				dateParser.applyPattern("MM/dd/yyyy");
				cost.append(dateParser.format(date));
			}catch (ParseException e){
				// On a parse failure the raw stored string is shown instead, so the row still
				// carries the schedule value.
				cost.append(data.getScheduleDateTime());
				e.printStackTrace();
			}
		}
	}
}
