/*
 * Lists Inscom items in a RecyclerView, with the selection state kept on each item's own flag. The
 * query helpers walk every position, collecting the ids or names of selected items or checking
 * whether any item is selected. The click listener is handed to each holder when it is created.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.holder.InscomViewHolder;
import com.jalveria.android.agentapp.entity.Inscom;

import java.util.ArrayList;
import java.util.List;

public class InscomAdapter extends AbsBaseAdapter<Inscom, InscomViewHolder> {
	private onRecycleItemClickListener<Inscom> itemClickListener;
	public InscomAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Only holders created after this call receive the listener.
	 */
	public void setListener(onRecycleItemClickListener<Inscom> itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	@Override
	public List<Inscom> getData() {
		return super.getData();
	}
	
	/**
	 * Ids come back in list order, and the list is empty when nothing is selected or there are no
	 * items.
	 */
	public ArrayList<String> getSelectedInscomIds(){
		ArrayList<String> selecteds = new ArrayList<String>();
		for(int i =0,count = getItemCount();i <count;i++){
			Inscom item = getItem(i);
			if(item.isSelected())
				selecteds.add(item.getId());
		}
		return selecteds;
	}
	
	/**
	 * Same walk as getSelectedInscomIds, collecting names instead.
	 */
	public ArrayList<String> getSelectedInscomNames(){
		ArrayList<String> selecteds = new ArrayList<String>();
		for(int i =0,count = getItemCount();i <count;i++){
			Inscom item = getItem(i);
			if(item.isSelected())
				selecteds.add(item.getName());
		}
		return selecteds;
	}
	
	/**
	 * Stops at the first selected item; returns false for an empty list.
	 */
	public boolean hasSelected(){
		for(int i =0,count = getItemCount();i <count;i++){
			Inscom item = getItem(i);
			if(item.isSelected())
				return true;
		}
		return false;
	}
	
	@Override
	public void onBindViewHolder(InscomViewHolder holder, int position) {
		// Binds the item directly, passing its position to the holder.
		holder.bindHolder(getItem(position), position);
	}
	
	@Override
	public InscomViewHolder onCreateViewHolder(ViewGroup container,
			int viewType) {
		InscomViewHolder holder = new InscomViewHolder(inflater.inflate(R.layout.item_inscom_layout, container,false));
		holder.setItemClickListener(itemClickListener);
		return holder;
	}
	

}
