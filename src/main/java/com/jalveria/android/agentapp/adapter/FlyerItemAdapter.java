/*
 * Binds flyer items into one RecyclerView layout and widens each holder to itemWidth once it is
 * set. Subclasses fetch more items through requestLoadMore, which fires when the second-to-last
 * row is bound. The click listener is handed to each holder when it is created.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.holder.FlyerItemHolder;
import com.jalveria.android.agentapp.entity.FlyerItem;

public abstract class FlyerItemAdapter extends AbsBaseAdapter<FlyerItem, FlyerItemHolder>{
	private onRecycleItemClickListener<FlyerItem> itemClickListener;
	public FlyerItemAdapter(Context context){
		super(context);
	}
	public void setItemClickListener(
			onRecycleItemClickListener<FlyerItem> itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	@Override
	public void onBindViewHolder(FlyerItemHolder holder, int position) {
		// 0 means unset, so the holder keeps its layout width.
		if(itemWidth!=0)
			holder.setItemWidth(itemWidth);
		
		super.onBindViewHolder(holder, position);
		
		// The current count is the offset for the next page. For example, 20 items trigger
		// requestLoadMore(20) when position 18 binds. This can fire again if that row is rebound,
		// and never fires with a single item.
		if(position == getItemCount() - 2){
			requestLoadMore(getItemCount());
		}
		
	}
	@Override
	public FlyerItemHolder onCreateViewHolder(ViewGroup container,int viewType) {
		FlyerItemHolder holder = new FlyerItemHolder(inflater.inflate(R.layout.item_flyer_template_layout, container,false));
		// The listener is copied at creation, so setItemClickListener must be called before
		// holders are created.
		holder.setItemClickListener(itemClickListener);
		return holder;
	}
	private int itemWidth;
	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}
	public abstract void requestLoadMore(int offset);
}
