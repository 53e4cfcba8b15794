/*
 * Lists credit cards in a ListView-style AdapterView, one layout per row, with
 * CreditCardWidthItemHolder cached in each row's tag for reuse. setData keeps the given list, and
 * addData creates a list on first use. Neither setter notifies observers.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.holder.CreditCardWidthItemHolder;
import com.jalveria.android.agentapp.entity.CreditCard;

import java.util.ArrayList;
import java.util.List;

public class CreditCardWidthAdapter extends BaseAdapter {
	/**
	 * Null until setData or addData; getCount reports 0 then.
	 */
	private List<CreditCard> data;
	private LayoutInflater inflater;
	public CreditCardWidthAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	public void setData(List<CreditCard> data) {
		this.data = data;
	}
	
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}
	
	@Override
	public CreditCard getItem(int position) {
		return data.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CreditCardWidthItemHolder holder;
		// A new row is inflated and tagged once. Recycled rows hand back the holder from their
		// tag, so the cast holds only while every row comes from this method.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_purchase_card_width_layout, parent,false);
			holder = new CreditCardWidthItemHolder(convertView);
			convertView.setTag(holder);
		}else
			holder = (CreditCardWidthItemHolder)convertView.getTag();
		
		holder.bindHolder(getItem(position), position);
		return convertView;
	}

	public void removeData(CreditCard data) {
		if(this.data!=null && data!=null)
			this.data.remove(data);
	}

	/**
	 * Null cards are ignored. A card added before any setData starts a fresh ArrayList.
	 */
	public void addData(CreditCard newCard) {
		if(newCard!=null){
			if(data==null)
				data = new ArrayList<CreditCard>();
			data.add(newCard);
		}
			
	}
	
}
