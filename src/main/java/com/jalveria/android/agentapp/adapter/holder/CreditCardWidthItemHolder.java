/*
 * Draws a full-width credit card: the last four digits, two spaces, then month/year with the year
 * as given, over a brand-specific full-size card image. The default marker follows the card's
 * flag, and the root view's selected state mirrors the card's selection.
 */
package com.jalveria.android.agentapp.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.CreditCard;
import com.jalveria.android.agentapp.utils.StringUtils;

public class CreditCardWidthItemHolder extends BaseHolder<CreditCard> {

    private TextView cardNumber;
    private View defaultIcon;

    public CreditCardWidthItemHolder(View itemView) {
        super(itemView);

        cardNumber = ((TextView) itemView.findViewById(R.id.item_purchase_card_width_number));
        defaultIcon = itemView.findViewById(R.id.item_purchase_info_default);
    }

    @Override
    protected void bindHolder(CreditCard item) {
        defaultIcon.setVisibility(item.isDefault() ? View.VISIBLE : View.GONE);
        contentView.setSelected(item.isCardSelected());
        cardNumber.setText(item.getLast4());
        cardNumber.append("  ");
        // Unlike the small tile, the year is not shortened here, so a four-digit year shows in
        // full.
        cardNumber.append(item.getExpMonth());
        cardNumber.append("/");
        cardNumber.append(item.getExpYear());

        // The brand is matched ignoring case against six names; any other brand gets no background
        // from this code.
        if (StringUtils.equalsIgnoreCase(item.getBrand(), "Visa")) {
            cardNumber.setBackgroundResource(R.drawable.ico_card_full_visa);
        } else if (StringUtils.equalsIgnoreCase(item.getBrand(), "MasterCard")) {
            cardNumber.setBackgroundResource(R.drawable.ico_card_full_master);
        } else if (StringUtils.equalsIgnoreCase(item.getBrand(), "American Express")) {
            cardNumber.setBackgroundResource(R.drawable.ico_card_full_american);
        } else if (StringUtils.equalsIgnoreCase(item.getBrand(), "Diners Club")) {
            cardNumber.setBackgroundResource(R.drawable.ico_card_full_diners);
        } else if (StringUtils.equalsIgnoreCase(item.getBrand(), "Discover")) {
            cardNumber.setBackgroundResource(R.drawable.ico_card_full_discover);
        } else if (StringUtils.equalsIgnoreCase(item.getBrand(), "JCB")) {
            cardNumber.setBackgroundResource(R.drawable.ico_card_full_jcb);
        }
    }
}
