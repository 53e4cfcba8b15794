/*
 * Shows ReferalInfo entries in a RecyclerView, each as a single TextView holding its value
 * formatted as money. The listener is given to each holder when it is created, so it should be set
 * before rows are built.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.holder.BaseHolder;
import com.jalveria.android.agentapp.entity.ReferalInfo;
import com.jalveria.android.agentapp.utils.StringUtils;

public class ApplyAdapter extends AbsBaseAdapter<ReferalInfo, BaseHolder<ReferalInfo>> {

	private onRecycleItemClickListener<ReferalInfo> listener;

	public ApplyAdapter(Context context) {
		super(context);
	}

	public void setListener(onRecycleItemClickListener<ReferalInfo> listener) {
		this.listener = listener;
	}

	private class ApplyItemHolder extends BaseHolder<ReferalInfo> {

		public ApplyItemHolder(View contentView) {
			super(contentView);
		}

		/**
		 * Relies on the inflated layout's root view being a TextView; the cast fails otherwise.
		 */
		@Override
		protected void bindHolder(ReferalInfo data) {
			((TextView) contentView).setText(StringUtils.getMoneyFormat(data.getValue()));
		}
	}

	@Override
	public BaseHolder<ReferalInfo> onCreateViewHolder(ViewGroup parent, int viewType) {
		View contentView = inflater.inflate(R.layout.item_coupon_apply, parent, false);
		ApplyItemHolder holder = new ApplyItemHolder(contentView);
		holder.setItemClickListener(listener);
		return holder;
	}
}
