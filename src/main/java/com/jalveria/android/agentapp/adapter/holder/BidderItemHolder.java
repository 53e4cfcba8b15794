/*
 * Shows a bidder row with its name and money-formatted price, optionally tinting the name with a
 * color set beforehand.
 */
package com.jalveria.android.agentapp.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.Bidder;
import com.jalveria.android.agentapp.utils.StringUtils;

public class BidderItemHolder extends BaseHolder<Bidder> {

    private TextView title;
    private TextView price;

    /**
     * Zero means no override, and the title keeps its layout color.
     */
    private int textColor;

    public BidderItemHolder(View itemView) {
        super(itemView);
        title = ((TextView) itemView.findViewById(R.id.item_sponsor_bidder_title));
        price = ((TextView) itemView.findViewById(R.id.item_sponsor_bidder_price));

        itemView.setTag(this);
    }


    protected void bindHolder(final Bidder item) {
        title.setText(item.getName());
        try {
            // Checked at bind time, so setTextColor must be called before the row is bound to
            // affect it.
            if (textColor != 0) {
                title.setTextColor(textColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        price.setText(StringUtils.getMoneyFormat(item.getPrice()));
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
