/*
 * Adapts a list of order detail items into name and price rows for a ListView-style widget.
 * setData replaces the list, and the caller must then notify the adapter. The text and colour of
 * each row's price depend on the item's type and on the accessoriesAlwaysZero flag.
 */
package com.jalveria.android.agentapp.feature.signorder.v1.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.Accessories;
import com.jalveria.android.agentapp.entity.IBaseOrderDetailItemObject;
import com.jalveria.android.agentapp.fragment.CreateOrderSummaryFragment;
import com.jalveria.android.agentapp.utils.StringUtils;

import java.util.ArrayList;

public class SummaryDetailAdapter extends BaseAdapter {

    private ArrayList<IBaseOrderDetailItemObject> data;

    private final LayoutInflater inflater;

    /**
     * When set, every Accessories item is shown with a price of zero, whatever its own price.
     */
    private boolean accessoriesAlwaysZero;

    public SummaryDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<IBaseOrderDetailItemObject> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // getView calls this only for positions below getCount, which is 0 when data is null.
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        // A recycled row reuses the Holder that the Holder constructor stored as the view tag; a
        // fresh inflate creates and tags a new one.
        if (view == null) {
            view = inflater.inflate(R.layout.item_summary_layout, parent, false);
            holder = new Holder(view);
        } else {
            holder = (Holder) view.getTag();
        }
        IBaseOrderDetailItemObject item = (IBaseOrderDetailItemObject) getItem(position);
        holder.name.setText(item.getName());
        if(accessoriesAlwaysZero && item instanceof Accessories){
            holder.price.setText(StringUtils.getMoneyFormat(0.0));
        }else{
            holder.price.setText(StringUtils.getMoneyFormat(item.getPrice()));
        }
        // Items of that summary item class get red price text. Every other item gets the grey
        // colour set explicitly, because a recycled row can still carry red from its previous
        // item.
        if(item instanceof CreateOrderSummaryFragment.SimpleToolSponsorItem){
            holder.price.setTextColor(Color.parseColor("#FF0000"));
        }else{
            holder.price.setTextColor(Color.parseColor("#5f5f5f"));
        }
        return view;
    }

    public void setAccessoriesAlwaysZero(boolean accessoriesAlwaysZero) {
        this.accessoriesAlwaysZero = accessoriesAlwaysZero;
    }

    private class Holder {
        TextView name;
        TextView price;

        /**
         * Storing itself as the tag is what lets getView recover this holder when the row is
         * recycled.
         */
        public Holder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.item_summary_title);
            price = (TextView) convertView.findViewById(R.id.item_summary_price);
            convertView.setTag(this);
        }
    }
}
