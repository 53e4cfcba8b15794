/*
 * Shows order detail items as rows with a name and a signed, colored amount. Text colors and sign
 * are chosen from the item's class and, for AdditionalDeduction, its type string. An optional left
 * icon marks MissingItem rows with a clear icon and all others with a check, controlled by
 * acceptLeftIcon. The list is a private copy filled by setData, addAllData and addData; none of
 * them calls notifyDataSetChanged, so the caller refreshes the list view.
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
import com.jalveria.android.agentapp.entity.AdditionalDeduction;
import com.jalveria.android.agentapp.entity.IBaseOrderDetailItemObject;
import com.jalveria.android.agentapp.entity.MarketingTool;
import com.jalveria.android.agentapp.entity.MissingItem;
import com.jalveria.android.agentapp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SignItemAdapter extends BaseAdapter {
    private List<IBaseOrderDetailItemObject> data;

    /**
     * When false, rows show no left icon. The flag is read at bind time, so rows already shown
     * keep their icons until they are bound again.
     */
    private boolean acceptLeftIcon = true;

    public SignItemAdapter(Context context) {

    }

    public void setAcceptLeftIcon(boolean acceptLeftIcon) {
        this.acceptLeftIcon = acceptLeftIcon;
    }

    public void setData(List<IBaseOrderDetailItemObject> data) {
        if (data != null) {
            // Copies the given list; null clears the data so getCount returns 0.
            this.data = new ArrayList<>(data);
        } else {
            this.data = null;
        }
    }

    /**
     * Appends a whole list, copying it when there is no data yet. Null is ignored.
     */
    public void addAllData(List<IBaseOrderDetailItemObject> data) {
        if (data == null) {
            return;
        }

        if (this.data == null) {
            this.data = new ArrayList<>(data);
        } else {
            this.data.addAll(data);
        }
    }

    /**
     * Appends one item; a null item is ignored.
     */
    public void addData(IBaseOrderDetailItemObject data) {
        if (data == null) {
            return;
        }

        if (this.data == null) {
            this.data = new ArrayList<>();
        }

        this.data.add(data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_sign_item_row, parent, false);

            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.bindHolder(getItem(position));

        return convertView;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public IBaseOrderDetailItemObject getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class Holder {
        private TextView name;
        private TextView cost;

        public Holder(View view) {
            name = (TextView) view.findViewById(R.id.item_order_sign_name);
            cost = (TextView) view.findViewById(R.id.item_order_sign_cost);

            view.setTag(this);
        }

        public void bindHolder(IBaseOrderDetailItemObject data) {
            // Every branch below sets both text colors, since a reused row still carries the
            // colors of its previous item.
            name.setText(data.getName());

            if (data instanceof AdditionalDeduction) {
                AdditionalDeduction theData = (AdditionalDeduction) data;
                String type = theData.getType();

                // Matched case-insensitively. Deductions always show as negative, so a price of 5
                // or -5 both display as -5 formatted.
                if (StringUtils.equalsIgnoreCase(type, "deduction")) {
                    name.setTextColor(Color.parseColor("#1d1d1d"));
                    cost.setTextColor(Color.RED);

                    cost.setText(StringUtils.getMoneyFormat(-Math.abs(data.getPrice())));

                } else if (StringUtils.equalsIgnoreCase(type, "Co-marketer invitation")) {

                    // The name color depends on the remind-pay flag: #1d1d1d when set, #177cf2
                    // otherwise. The cost is shown negative, as for deductions.
                    if (theData.isRemindPayStatus()) {
                        name.setTextColor(Color.parseColor("#1d1d1d"));

                    } else {
                        name.setTextColor(Color.parseColor("#177cf2"));
                    }

                    cost.setTextColor(Color.RED);

                    cost.setText(StringUtils.getMoneyFormat(-Math.abs(data.getPrice())));

                } else {
                    // Any other type shows a positive amount in #7ec31a, so a price of -5 displays
                    // as 5.
                    name.setTextColor(Color.parseColor("#1d1d1d"));
                    cost.setTextColor(Color.parseColor("#7ec31a"));

                    cost.setText(StringUtils.getMoneyFormat(Math.abs(data.getPrice())));
                }

            } else if (data instanceof MarketingTool) {
                // MarketingTool rows use #177cf2 for the name and show the price with its own
                // sign.
                name.setTextColor(Color.parseColor("#177cf2"));
                cost.setTextColor(Color.parseColor("#7ec31a"));

                cost.setText(StringUtils.getMoneyFormat(data.getPrice()));

            } else {
                // Any other item class shows the price with its own sign, in #7ec31a.
                name.setTextColor(Color.parseColor("#1d1d1d"));
                cost.setTextColor(Color.parseColor("#7ec31a"));

                cost.setText(StringUtils.getMoneyFormat(data.getPrice()));
            }

            // Icons are set on every bind, including the clearing case, so a recycled row never
            // keeps an earlier icon.
            if (acceptLeftIcon) {
                if (data instanceof MissingItem) {
                    name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_clear_red, 0, 0, 0);
                } else {
                    name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_check_green, 0, 0, 0);
                }
            } else {
                name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }
}
