/*
 * Lists the lines of an order summary, each a name beside a money-formatted price, for any
 * IBaseOrderDetailItemObject the caller sets. Accessory lines are treated specially: the chosen
 * count is shown before the name and multiplies the unit price. Every other item shows its own
 * name and price as is. Rows are recycled through a holder kept in the view tag. The list
 * reference from setData is shown as it stands, with null counting as empty.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.IBaseOrderDetailItemObject;
import com.jalveria.android.agentapp.entity.SignAccessory;
import com.jalveria.android.agentapp.utils.StringUtils;

import java.util.ArrayList;

public class SignSummaryDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<IBaseOrderDetailItemObject> data;

    public void setAccessoriesAlwaysZero(boolean b) {

    }

    public SignSummaryDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<IBaseOrderDetailItemObject> detailObjects) {
        data = detailObjects;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_summary_layout, parent, false);
            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        IBaseOrderDetailItemObject object = (IBaseOrderDetailItemObject) getItem(position);
        // Example: an accessory with 3 selected and a unit price of 4 shows "3 " followed by its
        // name and a price of 12. With 1 selected, no count prefix is shown, and with 0 the price
        // is 0.
        if (object instanceof SignAccessory) {
            int selectedNumber = ((SignAccessory) object).getSelectedNumber();
            if (selectedNumber > 1) {
                holder.name.setText(selectedNumber + " ");
            } else {
                holder.name.setText("");
            }
            // append adds the name after the prefix that was just set, so the prefix has to be
            // written first.
            holder.name.append(object.getName());
            holder.price.setText(StringUtils.getMoneyFormat(object.getPrice()
                    * selectedNumber));
            holder.price.setTextColor(Color.parseColor("#5f5f5f"));
        } else {
            holder.name.setText(object.getName());
            holder.price.setText(StringUtils.getMoneyFormat(object.getPrice()));
            holder.price.setTextColor(Color.parseColor("#5f5f5f"));
        }
        return convertView;
    }

    private class Holder {
        TextView name;
        TextView price;

        public Holder(View convertView) {
            name = (TextView) convertView
                    .findViewById(R.id.item_summary_title);
            price = (TextView) convertView
                    .findViewById(R.id.item_summary_price);
            convertView.setTag(this);
        }
    }
}
