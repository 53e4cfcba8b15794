/*
 * Confirmation dialog for paying a price with one or two credit cards. Subclasses must supply
 * onPayConfirmed and may override onPayDenined. The header wording depends on whether both cards
 * are given, and each card is drawn into its slot by CreditCardItemHolder or its slot is hidden
 * when the card is null. Both buttons share one listener that calls the matching hook and then
 * dismisses.
 */
package com.jalveria.android.agentapp.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.holder.CreditCardItemHolder;
import com.jalveria.android.agentapp.entity.CreditCard;
import com.jalveria.android.agentapp.utils.StringUtils;

public abstract class PurchaseConfirmDialog extends BaseDialog {
    public PurchaseConfirmDialog(final Context context, final CreditCard card1, final CreditCard card2, double latestPrice) {
        super(context);
        setContentView(R.layout.dialog_credit_card_purchase_confirm_layout);

        TextView header = findViewById(R.id.dialog_purchase_confirm_header);

        // The single-card message is used whenever either card is null, including when both are;
        // the price is formatted with StringUtils.getMoneyFormat.
        if (card1 == null || card2 == null) {
            header.setText(context.getString(R.string.message_Use_this_card, StringUtils.getMoneyFormat(latestPrice)));
        } else {
            header.setText(context.getString(R.string.message_Use_these_cards, StringUtils.getMoneyFormat(latestPrice)));
        }

        View card1View = findViewById(R.id.dialog_purchase_confirm_card1);

        if (card1 == null) {
            card1View.setVisibility(View.GONE);
        } else {
            card1View.setVisibility(View.VISIBLE);
            CreditCardItemHolder card1Hodler = new CreditCardItemHolder(card1View);
            // The card is bound with its selected flag cleared, so the holder draws it unselected,
            // and the flag is set back to true afterward. The selection indicator is also hidden.
            card1.setCardSelected(false);
            card1Hodler.bindHolder(card1, 0);
            card1.setCardSelected(true);
            card1Hodler.getItemSelected().setVisibility(View.GONE);
        }

        View card2View = findViewById(R.id.dialog_purchase_confirm_card2);

        if (card2 == null) {
            card2View.setVisibility(View.GONE);
        } else {
            card2View.setVisibility(View.VISIBLE);
            CreditCardItemHolder card2Holder = new CreditCardItemHolder(card2View);
            // Same unselected binding and selected-afterward rule as the first card.
            card2.setCardSelected(false);
            card2Holder.bindHolder(card2, 0);
            card2.setCardSelected(true);
            card2Holder.getItemSelected().setVisibility(View.GONE);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_purchase_confirm_pay:
                        onPayConfirmed();
                        break;

                    case R.id.dialog_purchase_confirm_close:
                        onPayDenined();
                        break;
                }
                // Dismiss runs after either hook, so the hook still sees the dialog showing.
                dismiss();
            }
        };

        findViewById(R.id.dialog_purchase_confirm_close).setOnClickListener(onClickListener);
        findViewById(R.id.dialog_purchase_confirm_pay).setOnClickListener(onClickListener);
    }

    protected abstract void onPayConfirmed();

    protected void onPayDenined() {
    }
}
