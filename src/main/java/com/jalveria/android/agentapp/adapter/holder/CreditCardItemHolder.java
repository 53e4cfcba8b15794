/*
 * Draws a small credit card tile: the last four digits in white, the expiry on a second line in a
 * fixed darker color, and a brand-specific small card image as background. The default and
 * selected markers follow the card's flags, and the root view's selected state mirrors the card's
 * selection. getItemSelected hands the check-mark view to callers.
 */
package com.jalveria.android.agentapp.adapter.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.CreditCard;
import com.jalveria.android.agentapp.utils.StringUtils;

public class CreditCardItemHolder extends BaseHolder<CreditCard> {

    private TextView card;
    private View defaultIcon;
    private View itemSelected;

    public CreditCardItemHolder(View itemView) {
        super(itemView);

        card = ((TextView) itemView.findViewById(R.id.item_purchase_info));
        defaultIcon = itemView.findViewById(R.id.item_purchase_info_default);
        itemSelected = itemView.findViewById(R.id.item_purchase_info_default_check);
    }

    public View getItemSelected() {
        return itemSelected;
    }

    protected void bindHolder(final CreditCard item) {
        defaultIcon.setVisibility(item.isDefault() ? View.VISIBLE : View.GONE);
        itemSelected.setVisibility(item.isCardSelected() ? View.VISIBLE : View.GONE);
        contentView.setSelected(item.isCardSelected());
        card.setText(StringUtils.setTextStyle(item.getLast4(), Color.WHITE));
        card.append("\n");
        // append month/year
        String monthYear = item.getExpMonth() + "/";
        if (item.getExpYear() != null) {
            // A year longer than two characters keeps only its last two, so a four-digit year
            // becomes two digits. Shorter years pass unchanged, and a null year leaves just
            // "month/".
            if (item.getExpYear().length() > 2) {
                monthYear += item.getExpYear().substring(item.getExpYear().length() - 2);
            } else {
                monthYear += item.getExpYear();
            }
        }
        card.append(StringUtils.setTextStyle(monthYear, Color.parseColor("#484848")));

        // Brand names match ignoring case; a brand outside these six gets no background set here.
        if (StringUtils.equalsIgnoreCase(item.getBrand(), "Visa")) {
            card.setBackgroundResource(R.drawable.ico_card_small_visa);
        } else if (StringUtils.equalsIgnoreCase(item.getBrand(), "MasterCard")) {
            card.setBackgroundResource(R.drawable.ico_card_small_mastercard);
        } else if (StringUtils.equalsIgnoreCase(item.getBrand(), "American Express")) {
            card.setBackgroundResource(R.drawable.ico_card_small_american);
        } else if (StringUtils.equalsIgnoreCase(item.getBrand(), "Diners Club")) {
            card.setBackgroundResource(R.drawable.ico_card_small_diner);
        } else if (StringUtils.equalsIgnoreCase(item.getBrand(), "Discover")) {
            card.setBackgroundResource(R.drawable.ico_card_small_discovery);
        } else if (StringUtils.equalsIgnoreCase(item.getBrand(), "JCB")) {
            card.setBackgroundResource(R.drawable.ico_card_small_jcb);
        }
    }

}
