/*
 * Lists referral entries, each as a single text row reading the referral reward label followed by
 * the formatted value. The same listener is passed to every holder at creation.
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

public class ReferralAdapter extends AbsBaseAdapter<ReferalInfo, BaseHolder<ReferalInfo>> {

    /**
     * Handed to each holder when it is created, so changing it later does not reach holders
     * already made.
     */
    private onRecycleItemClickListener<ReferalInfo> listener;

    public ReferralAdapter(Context context) {
        super(context);
    }

    public void setListener(onRecycleItemClickListener<ReferalInfo> listener) {
        this.listener = listener;
    }

    @Override
    public BaseHolder<ReferalInfo> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_referral_code, parent, false);

        InternalHolder holder = new InternalHolder(view);
        holder.setItemClickListener(listener);
        return holder;
    }

    private class InternalHolder extends BaseHolder<ReferalInfo> {

        public InternalHolder(View view) {
            super(view);
        }

        @Override
        protected void bindHolder(ReferalInfo data) {
            // The row's root view is cast to TextView. Any exception from the cast, the data or
            // the formatting is printed, and the row keeps its previous text.
            try {
                ((TextView) contentView).setText(contentView.getResources().getString(R.string.string_Referral_Reward) + " " + StringUtils.getMoneyFormat(data.getValue()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
