/*
 * Sends an order id and, when a card is given, either the stored card id or the full card details
 * as the JSON body, reading the reply as a string. showUpdateCardExpireInfoDialog turns a fail
 * code into a message shown with Edit and Cancel buttons, and Edit opens an AddCreditCardDialog on
 * the same card. When the user saves a new expiry date, it is written into the card held here and
 * the subclass's onCreditCardUpdated is called.
 */
package com.jalveria.android.agentapp.service.request;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.dialog.AddCreditCardDialog;
import com.jalveria.android.agentapp.dialog.YesNoDialog;
import com.jalveria.android.agentapp.entity.CreditCard;
import com.jalveria.android.agentapp.service.FailMessageFactory;
import com.jalveria.android.agentapp.service.ServiceConst;
import com.jalveria.android.agentapp.service.parser.StringParser;
import com.jalveria.android.agentapp.utils.StringUtils;

import org.json.JSONObject;

/**
 * Confirms and pays the extra payment of an order; the card may be null, and then no card info
 * is sent.
 */
abstract public class RequestPostConfirmPaymentOrder extends AbsApiRequest<String, StringParser>{
    final private String orderId;
    /**
     * When null, a saved expiry date is not stored here, but onCreditCardUpdated is still called.
     */
    final private CreditCard card;
    public RequestPostConfirmPaymentOrder(Context context, String orderId, CreditCard card) {
        super(context, ServiceConst.API_POST_CONFIRM_PAYMENT, (short) 0);
        this.orderId = orderId;
        this.card = card;
    }

    @Override
    protected void showUpdateCardExpireInfoDialog(final Context context, int failCode) {
        // The text comes from FailMessageFactory for the given fail code.
        String failMessage = FailMessageFactory.getMessage(context, failCode);

        //show message
        YesNoDialog alertDialog = new YesNoDialog(getContext(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 1 is the "Edit" (yes) button
                if(which == 1) {
                    String titleButton = context.getString(R.string.string_Update);
                    String cancelTitleButton = context.getString(R.string.string_Cancel);
                    final AddCreditCardDialog cardDialog = new AddCreditCardDialog(context, titleButton, cancelTitleButton) {
                        @Override
                        protected void onCreditCardUpdate(String expirationDate_Month, String expirationDate_Year) {
                            try {
                                // The dialog's own update handling runs first; if it throws, the
                                // card is left unchanged and onCreditCardUpdated is not called,
                                // since the exception is caught below.
                                super.onCreditCardUpdate(expirationDate_Month, expirationDate_Year);
                                if(RequestPostConfirmPaymentOrder.this.card != null){
                                    // The same CreditCard object is given to setEditCard and read
                                    // by buildJson, so a later buildJson call sends the new month
                                    // and year when the card has a blank cardId.
                                    RequestPostConfirmPaymentOrder.this.card.setExpMonth(expirationDate_Month);
                                    RequestPostConfirmPaymentOrder.this.card.setExpYear(expirationDate_Year);
                                }
                                // Runs after a successful update whether or not a card is held.
                                RequestPostConfirmPaymentOrder.this.onCreditCardUpdated();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    };
                    cardDialog.setEditCard(RequestPostConfirmPaymentOrder.this.card);
                    cardDialog.getTitle().setVisibility(View.VISIBLE);
                    cardDialog.getTitle().setText(R.string.string_Edit_Credit_Card);
                    cardDialog.show();
                }
            }
        });
        alertDialog.getMessage().setText(failMessage);
        alertDialog.getYesButton().setText(R.string.string_Edit);
        alertDialog.getNoButton().setText(R.string.string_Cancel);
        alertDialog.show();
    }

    /**
     * Called once the user has saved a new expiry date and the held card, if any, has been
     * updated.
     */
    abstract public void onCreditCardUpdated();

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try{
            json.put("orderId", orderId);
            // Without a card no card info is sent.
            if(card != null) {
                JSONObject cardInfo = new JSONObject();
                // A card with a non-blank id is sent by that id alone; otherwise number, cvc,
                // expiry and name are sent.
                if (!StringUtils.isBlank(card.getCardId())) {
                    cardInfo.put("cardId", card.getCardId());
                } else {
                    cardInfo.put("cardNumber", card.getFullNumber());
                    cardInfo.put("cvc", card.getCvc());
                    cardInfo.put("expMonth", card.getExpMonth());
                    cardInfo.put("expYear", card.getExpYear());
                    cardInfo.put("nameOnCard", card.getNameOnCard());
                }
                json.put("cardInfo", cardInfo);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        // Returns whatever was put before a failure; if building cardInfo throws, the body holds
        // only orderId.
        return json;
    }

    @Override
    protected StringParser initParser(String postResult) {
        return new StringParser(postResult);
    }
}
