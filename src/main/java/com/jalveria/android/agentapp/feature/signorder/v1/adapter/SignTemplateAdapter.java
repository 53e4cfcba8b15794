/*
 * Adapts sign templates for a grid and adds one trailing placeholder row while fewer templates are
 * loaded than the server's total. Binding that placeholder, whose item is null, calls the
 * subclass's requestLoadMore. The total comes from setTotalItemCount and must be updated with each
 * page.
 */
package com.jalveria.android.agentapp.feature.signorder.v1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.AbsBaseAdapter;
import com.jalveria.android.agentapp.adapter.holder.SignTemplateItemHolder;
import com.jalveria.android.agentapp.view.sign.SignTemplate;

public abstract class SignTemplateAdapter extends AbsBaseAdapter<SignTemplate, SignTemplateItemHolder> {

    private onRecycleItemClickListener<SignTemplate> itemClickListener;

    private int totalItemCount = 0;

    public SignTemplateAdapter(Context context) {
        super(context);
    }

    public void setItemClickListener(onRecycleItemClickListener<SignTemplate> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(SignTemplateItemHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (getItem(position) == null) {
            // The count passed here includes the placeholder, so with 10 of 25 loaded the value is
            // 11.
            requestLoadMore(getItemCount());
        }
    }


    public abstract void requestLoadMore(int itemCount);

    @Override
    public int getItemCount() {
        // With 10 of 25 loaded this gives 11 positions, the last being the placeholder; once all
        // 25 are loaded the count is 25.
        return super.getItemCount() + (canLoadMore() ? 1 : 0);
    }

    // The extra trailing position is a load-more placeholder without data
    @Override
    public SignTemplate getItem(int position) {
        if (position == super.getItemCount()) {
            return null;
        } else {
            return super.getItem(position);
        }
    }

    /**
     * With the default total of 0, no placeholder appears until setTotalItemCount is called.
     */
    private boolean canLoadMore() {
        return super.getItemCount() < totalItemCount;
    }

    @Override
    public SignTemplateItemHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.item_sign_template_layout, parent, false);
        SignTemplateItemHolder holder = new SignTemplateItemHolder(view);
        holder.setItemClickListener(itemClickListener);
        return holder;
    }

    public void setTotalItemCount(int totalCount) {
        this.totalItemCount = totalCount;
    }
}
