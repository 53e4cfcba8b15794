/*
 * Pays the co-marketer invitation value of an order. It builds the same kind of body as
 * RequestPostPaynow (orderId, optional coupon lists, optional agent and office cards) but posts it
 * to the payMrkInvitationValue endpoint. The reply is read by PaynowResultParser. Card-expiry
 * failures open an editor that updates only the agent card and then call onCreditCardUpdated.
 * Other failures can report rejected coupon codes or sponsor ids through the two removal
 * callbacks.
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
import com.jalveria.android.agentapp.service.parser.PaynowResultParser;
import com.jalveria.android.agentapp.utils.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * I will pay now
 * --
                    This service is very similar to paynow.

 */
abstract public class RequestPostPaynowWaitingCoMarketer extends AbsApiRequest<String, PaynowResultParser>{
    final private String orderId;
    final private CreditCard agentCard;
    final private CreditCard officeCard;
    /**
     * A null list and an empty list are both left out of the body, so passing either means no
     * sponsor coupon.
     */
    final private List<String> sponsorId;
    /**
     * Coupon codes are sent as a JSON array in list order, and duplicates are kept.
     */
    final private List<String> couponCode;
    /**
     * Card-only form: both coupon lists are null and are left out of the request.
     */
    public RequestPostPaynowWaitingCoMarketer(Context context, String orderId, CreditCard agentCard, CreditCard officeCard) {
        this(context,orderId,agentCard,officeCard,null,null);
    }

    public RequestPostPaynowWaitingCoMarketer(Context context, String orderId, CreditCard agentCard, CreditCard officeCard, List<String> sponsorId, List<String> couponCode) {
        super(context, "://api.example/usd/app/agentApi/order/payMrkInvitationValue", (short) 0);
        this.orderId = orderId;
        this.agentCard = agentCard;
        this.officeCard = officeCard;
        this.sponsorId = sponsorId;
        this.couponCode = couponCode;
    }

    @Override
    protected void showUpdateCardExpireInfoDialog(final Context context, int failCode) {
        // The dialog text comes from the failure code. Choosing "Edit" opens the card editor, and
        // any other button just closes the prompt.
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
                                // The dialog's own handling runs before the agent card is touched.
                                // A throw there skips both the write-back and onCreditCardUpdated.
                                super.onCreditCardUpdate(expirationDate_Month, expirationDate_Year);
                                // Only agentCard is edited. An expired office card cannot be
                                // corrected through this dialog.
                                if(RequestPostPaynowWaitingCoMarketer.this.agentCard != null){
                                    RequestPostPaynowWaitingCoMarketer.this.agentCard.setExpMonth(expirationDate_Month);
                                    RequestPostPaynowWaitingCoMarketer.this.agentCard.setExpYear(expirationDate_Year);
                                }
                                // Runs after the new expiry is stored in agentCard, so a request
                                // rebuilt from that card sends it.
                                RequestPostPaynowWaitingCoMarketer.this.onCreditCardUpdated();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    };
                    // The editor opens on the agent card, which may be null.
                    cardDialog.setEditCard(RequestPostPaynowWaitingCoMarketer.this.agentCard);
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
     * The subclass decides what follows a card edit, such as posting the payment again.
     */
    abstract public void onCreditCardUpdated();

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try{
            json.put("orderId", orderId);

            // Two ids "a" and "b" are sent as "sponsorCouponId":["a","b"].
            if(sponsorId != null && !sponsorId.isEmpty())
                json.put("sponsorCouponId", new JSONArray(sponsorId));

            if(couponCode != null && !couponCode.isEmpty())
                json.put("couponCode", new JSONArray(couponCode));

            // A missing agent card adds no "agentCardInfo" key at all.
            if(agentCard != null) {
                JSONObject cardInfo = new JSONObject();
                // A blank or null cardId means an unsaved card, so the full number, cvc, expiry
                // and name are sent instead of an id.
                if (!StringUtils.isBlank(agentCard.getCardId())) {
                    cardInfo.put("cardId", agentCard.getCardId());
                } else {
                    cardInfo.put("cardNumber", agentCard.getFullNumber());
                    cardInfo.put("cvc", agentCard.getCvc());
                    cardInfo.put("expMonth", agentCard.getExpMonth());
                    cardInfo.put("expYear", agentCard.getExpYear());
                    cardInfo.put("nameOnCard", agentCard.getNameOnCard());
                }
                json.put("agentCardInfo", cardInfo);
            }

            // The office card follows the same rule and goes under "officeCardInfo".
            if(officeCard != null) {
                JSONObject cardInfo = new JSONObject();
                if (!StringUtils.isBlank(officeCard.getCardId())) {
                    cardInfo.put("cardId", officeCard.getCardId());
                } else {
                    cardInfo.put("cardNumber", officeCard.getFullNumber());
                    cardInfo.put("cvc", officeCard.getCvc());
                    cardInfo.put("expMonth", officeCard.getExpMonth());
                    cardInfo.put("expYear", officeCard.getExpYear());
                    cardInfo.put("nameOnCard", officeCard.getNameOnCard());
                }
                json.put("officeCardInfo", cardInfo);
            }
        }catch (Throwable e){
            // Errors are logged, and the keys added before the failure stay in the returned body.
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected PaynowResultParser initParser(String postResult) {
        return new PaynowResultParser(postResult);
    }

    @Override
    protected void onFail(int statusCode, int failCode) {
        super.onFail(statusCode, failCode);
        if(FailMessageFactory.isCouponCodeRemoveRequest(failCode)){
            // The parser supplies the coupon codes that the server asked to remove.
            onCouponRemoved(parser.getFailCouponCode());
        }else if(FailMessageFactory.isSponsorRemoveRequest(failCode)){
            // The parser supplies the sponsor coupon ids that the server asked to remove.
            onSponsorRemoved(parser.getFailSponsorCouponId());
        }
    }

    /**
     * Default no-op. Override it to react to removed sponsor coupons.
     */
    public void onSponsorRemoved(String[] failSponsorCouponIds){
        //Do nothing
    }

    /**
     * Gets the rejected coupon codes despite the parameter's name. Default no-op.
     */
    public void onCouponRemoved(String[] failSponsorCouponIds){
        //Do nothing
    }
}
