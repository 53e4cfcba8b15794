/*
 * Binds flyer templates into one RecyclerView layout and applies a fixed item width once one is
 * set. Subclasses supply paging through requestLoadMore, which is triggered as the second-to-last
 * row binds, with the current item count as offset. Each holder receives the click listener when
 * it is created.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.holder.FlyerTemplateItemHolder;
import com.jalveria.android.agentapp.entity.FlyerTemplateItem;

public abstract class FlyerTemplateAdapter extends AbsBaseAdapter<FlyerTemplateItem, FlyerTemplateItemHolder>{
	private onRecycleItemClickListener<FlyerTemplateItem> itemClickListener;
	public FlyerTemplateAdapter(Context context){
		super(context);
	}
	public void setItemClickListener(
			onRecycleItemClickListener<FlyerTemplateItem> itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	@Override
	public void onBindViewHolder(FlyerTemplateItemHolder holder, int position) {
		// A width of 0 means none was set, and the layout's own width applies.
		if(itemWidth!=0)
			holder.setItemWidth(itemWidth);
		
		super.onBindViewHolder(holder, position);
		
		// For example, with 10 templates, binding position 8 calls requestLoadMore(10). Rebinding
		// that row repeats the call.
		if(position == getItemCount() - 2){
			requestLoadMore(getItemCount());
		}
		
	}
	@Override
	public FlyerTemplateItemHolder onCreateViewHolder(ViewGroup container,int viewType) {
		FlyerTemplateItemHolder holder = new FlyerTemplateItemHolder(inflater.inflate(R.layout.item_flyer_template_layout, container,false));
		// Holders made before a later setItemClickListener keep the old listener.
		holder.setItemClickListener(itemClickListener);
		return holder;
	}
	private int itemWidth;
	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}
	public abstract void requestLoadMore(int offset);
}
