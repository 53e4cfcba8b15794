/*
 * Shows a list of price options, each row giving a quantity with a plural-aware label and a
 * money-formatted price, and lets the caller find the option whose selected flag is set. getView
 * recycles rows through a holder stored in the view tag. getSelected scans the same list that was
 * handed to the ArrayAdapter, so selection lives on the PriceOption objects, not in the adapter.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.PriceOption;
import com.jalveria.android.agentapp.utils.StringUtils;

import java.util.List;

public class SignPriceOptionsAdapter extends ArrayAdapter<PriceOption> {
    private final LayoutInflater inflater;
    /**
     * The same list passed to the superclass, kept so getSelected can scan it; it may be null.
     */
    private final List<PriceOption> data;

    public SignPriceOptionsAdapter(Context context, List<PriceOption> objects) {
        super(context, R.layout.item_sign_price_option, objects);
        inflater = LayoutInflater.from(context);
        data = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InternalHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sign_price_option, parent, false);
            holder = new InternalHolder(convertView);
        } else {
            // A recycled row always carries a holder, because the InternalHolder constructor
            // stores itself as the view's tag.
            holder = (InternalHolder) convertView.getTag();
        }
        holder.bindView(getItem(position));
        return convertView;
    }

    /**
     * Returns the first option flagged selected, or null when none is selected or the list is
     * null.
     */
    public PriceOption getSelected() {
        if (data != null) {
            for (PriceOption option : data) {
                if (option.isSelected()) {
                    return option;
                }
            }
        }
        return null;
    }

    private static class InternalHolder {
        private final View mItemView;
        private final TextView quantity;
        private final TextView value;

        InternalHolder(View itemView) {
            mItemView = itemView;
            quantity = (TextView) itemView.findViewById(R.id.item_sign_price_option_quantity);
            value = (TextView) itemView.findViewById(R.id.item_sign_price_option_value);
            itemView.setTag(this);
        }

        public void bindView(PriceOption option) {
            mItemView.setSelected(option.isSelected());
            String format = quantity.getResources().getString(R.string.string_Sign_format,
                    "" + option.getTotal(), option.getTotal() != 1 ? "s" : "");
            quantity.setText(format);
            value.setText(StringUtils.getMoneyFormat(option.getPrice()));
        }
    }
}
