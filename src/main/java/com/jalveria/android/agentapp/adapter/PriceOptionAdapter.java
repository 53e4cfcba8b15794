/*
 * Shows price options in a list as rows with a name and a formatted price. Rows are recycled
 * through a Holder kept in the view tag. The data is a private list that setData replaces and
 * addData extends; neither calls notifyDataSetChanged, so the caller refreshes the list view.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.PriceOption;
import com.jalveria.android.agentapp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PriceOptionAdapter extends BaseAdapter {

    private List<PriceOption> data;

    public PriceOptionAdapter(Context context) {

    }

    /**
     * A null argument is ignored and the previous list stays. A non-null list is copied.
     */
    public void setData(List<PriceOption> data) {
        if (data != null) {
            this.data = new ArrayList<>(data);
        }
    }

    public void addData(List<PriceOption> data) {
        if (data == null) {
            return;
        }

        // The first add copies the given list; later adds append to it. A null argument changes
        // nothing.
        if (this.data == null) {
            this.data = new ArrayList<>(data);
        } else {
            this.data.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row gets its Holder set as tag by the Holder constructor. Recycled rows fetch the
        // Holder back through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_price_option, parent, false);

            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.bindHolder((PriceOption) getItem(position));

        return convertView;
    }

    private class Holder {
        private TextView name;
        private TextView cost;

        public Holder(View view) {
            name = (TextView) view.findViewById(R.id.item_order_sign_name);
            cost = (TextView) view.findViewById(R.id.item_order_sign_cost);

            view.setTag(this);
        }

        public void bindHolder(PriceOption priceOption) {
            // The name view may be absent from the layout and is then skipped. The cost view is
            // set without a check.
            if (name != null) {
                name.setText(priceOption.getName());
            }
            cost.setText(StringUtils.getMoneyFormat(priceOption.getPrice()));
        }
    }
}
