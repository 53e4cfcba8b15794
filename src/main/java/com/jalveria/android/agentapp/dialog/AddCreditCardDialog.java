/*
 * Builds a dialog that either adds a new credit card or changes only the expiry date of an
 * existing one. Which mode it is in depends on editCard: setEditCard stores the card and calls
 * bindView, and onCreate calls bindView again, so the layout matches whatever card was set before
 * the dialog is shown. The accept button runs validateForm. In add mode it then passes a freshly
 * built CreditCard to onCardAdded. In edit mode it updates the expiry through a server request
 * when the card has an id, and locally when it does not, then reports the result through
 * onCreditCardUpdate. Subclasses react through the onCardAdded, onCreditCardUpdate and onCancel
 * hooks, whose defaults do nothing.
 */
package com.jalveria.android.agentapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.CreditCard;
import com.jalveria.android.agentapp.service.request.RequestPostChangeExpireCard;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;
import com.jalveria.android.agentapp.view.FourDigitCardFormatWatcher;

import java.util.Calendar;

public class AddCreditCardDialog extends BaseDialog implements View.OnClickListener {

    private TextView title;
    private EditText cardAlias;
    private EditText cardNumber;
    private EditText cardMonth;
    private EditText cardYear;
    private EditText cardCVC;
    /**
     * Null means add mode. Non-null means expiry-edit mode; in that mode this same object has its
     * month and year changed in place after a successful update.
     */
    private CreditCard editCard;
    private final View cardCVCLable;
    private final TextView acceptButton;
    private final TextView cancelButton;

    /**
     * A null or blank acceptText falls back to the Save label. A null or blank cancelText removes
     * the cancel button from the layout (GONE), so the dialog then offers no cancel button at all.
     */
    public AddCreditCardDialog(Context context,String acceptText,String cancelText) {
        super(context);
        setContentView(R.layout.activity_add_credit_card_layout);
        title=findViewById(R.id.activity_add_credit_card_title);

        cardAlias = findViewById(R.id.activity_add_credit_card_alias);
        cardNumber = findViewById(R.id.activity_add_credit_card_number);
        cardMonth = findViewById(R.id.activity_add_credit_card_month);
        cardYear = findViewById(R.id.activity_add_credit_card_year);
        cardCVC = findViewById(R.id.activity_add_credit_card_cvc);
        cardCVCLable = findViewById(R.id.activity_add_credit_card_cvc_lable);

        acceptButton=findViewById(R.id.activity_add_credit_card_add_card);
        acceptButton.setOnClickListener(this);
        cancelButton=findViewById(R.id.activity_add_credit_card_cancel);
        cancelButton.setOnClickListener(this);

        if(!StringUtils.isBlankOrNull(acceptText)){
            acceptButton.setText(acceptText);
        }else{
            acceptButton.setText(R.string.string_Save);
        }

        if(!StringUtils.isBlankOrNull(cancelText)){
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
        }else{
            cancelButton.setVisibility(View.GONE);
        }

        // When the number field loses focus and the alias is still blank, the alias is filled as
        // "<Brand>-<last three digits>"; for example, digits ending in 1234 give "<Brand>-234".
        // The generic Card label replaces the brand when none is detected. When there are three or
        // fewer digits, the hash code of the digit string is appended instead of the digits.
        cardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && StringUtils.isBlank(cardAlias)) {
                    // Spaces are removed so that only the digits reach brand detection and the
                    // suffix slicing; the field itself keeps its spaced display.
                    String cardNumber = AddCreditCardDialog.this.cardNumber.getText().toString().replace(" ", "");
                    String cardBrand = StringUtils.capitalize(StringUtils.getCardBrand(cardNumber));
                    if (!StringUtils.isBlank(cardBrand)) {
                        cardAlias.setText(cardBrand);
                    } else {
                        cardAlias.setText(getContext().getString(R.string.string_Card));
                    }
                    cardAlias.append("-");
                    if (cardNumber.length() > 3) {
                        cardAlias.append(cardNumber.substring(cardNumber.length() - 3));
                    } else {
                        cardAlias.append("" + cardNumber.hashCode());
                    }
                }
            }
        });

        cardNumber.addTextChangedListener(new FourDigitCardFormatWatcher());
    }

    /**
     * Switches the visible fields between the two modes. In edit mode only month and year stay
     * visible, and the year field's keyboard action becomes Done because it is now the last field.
     * The add branch restores visibility but does not reset the button labels that edit mode
     * changed.
     */
    private void bindView(){
        if (editCard!=null){
            cardMonth.setText(editCard.getExpMonth());
            cardYear.setText(editCard.getExpYear());

            cardAlias.setVisibility(View.GONE);
            cardNumber.setVisibility(View.GONE);
            cardCVC.setVisibility(View.GONE);

            cardYear.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // INVISIBLE hides the CVC label but keeps its space in the layout, unlike the GONE
            // used for the fields above.
            cardCVCLable.setVisibility(View.INVISIBLE);
            acceptButton.setText(R.string.string_Change);
            cancelButton.setText(R.string.string_Cancel);
        }else{
            cardAlias.setVisibility(View.VISIBLE);
            cardNumber.setVisibility(View.VISIBLE);
            cardCVC.setVisibility(View.VISIBLE);
            cardCVCLable.setVisibility(View.VISIBLE);
            cardYear.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
    }

    public TextView getTitle(){
        return title;
    }

    /**
     * Passing null switches the dialog back to the add-mode layout.
     */
    public void setEditCard(CreditCard card){
        editCard=card;
        bindView();
    }

    /**
     * bindView runs here as well, so the mode is correct even when setEditCard was never called.
     * Focus, selection and the keyboard are posted to run after the view is laid out, and they go
     * to the first field that is visible in the current mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindView();
        if(cardAlias.getVisibility()==View.VISIBLE){
            cardAlias.post(new Runnable() {
                @Override
                public void run() {
                    SystemUtils.showKeyboard(cardAlias);
                    cardAlias.requestFocus();
                    cardAlias.selectAll();
                }
            });
        }else {
            cardMonth.post(new Runnable() {
                @Override
                public void run() {
                    SystemUtils.showKeyboard(cardMonth);
                    cardMonth.requestFocus();
                    cardMonth.selectAll();
                }
            });
        }
    }

    /**
     * Any exception thrown by validation, the hooks or the request start is printed and swallowed,
     * so a failing click leaves the dialog open.
     */
    @Override
    public void onClick(View v) {
        try{
        switch (v.getId()) {
            // Neither branch dismisses the dialog here. In add mode, closing the dialog is left to
            // onCardAdded; in edit mode, the dialog is dismissed only inside the request's success
            // callback.
            case R.id.activity_add_credit_card_add_card:
                if (validateForm()) {
                    if (editCard!=null){
                        doUpdateCard();
                    }else{
                        onCardAdded(getCreditCard());
                    }
                }
                break;
            case R.id.activity_add_credit_card_cancel:
                // A subclass returns true from onCancel to take over the click completely, which
                // skips both keyboard hiding and dismissal.
                if (onCancel()){
                    return;
                }
                View currentFocus = getCurrentFocus();
                if (currentFocus != null && currentFocus instanceof EditText) {
                    SystemUtils.hideKeyboard((EditText) currentFocus);
                    currentFocus.clearFocus();
                }
                // Dismissal is delayed by the platform's short animation time, so the keyboard
                // hide that was just requested can play out first.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
                break;

        }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A card with a non-blank id is changed on the server: the toast, dismissal, in-place update
     * and callback all happen only in onSuccess. A card without an id is updated locally and
     * reported at once, and the dialog stays open.
     */
    private void doUpdateCard(){
        if (!validateForm()){
            return;
        }

        if (!StringUtils.isBlankOrNull(editCard.getCardId())){
            // The values are captured in final locals, so onSuccess reports exactly what was sent
            // even if the fields are edited while the request is pending.
            final String newExpMonth = cardMonth.getText().toString();
            final String newExpYear = cardYear.getText().toString();
            RequestPostChangeExpireCard request = new RequestPostChangeExpireCard(
                    getContext(),
                    editCard.getCardId(),
                    newExpMonth,
                    newExpYear) {
                @Override
                protected void onSuccess(String response) {
                    super.onSuccess(response);
                    ToastUtils.showShortToast(getContext(), R.string.message_Card_updated);
                    AddCreditCardDialog.this.dismiss();
                    // Stores and reports the expiry values that were sent with this request.
                    editCard.setExpMonth(newExpMonth);
                    editCard.setExpYear(newExpYear);
                    onCreditCardUpdate(newExpMonth,newExpYear);
                }
            };
            request.executeRequest();
        }else {
            editCard.setExpMonth(cardMonth.getText().toString());
            editCard.setExpYear(cardYear.getText().toString());
            onCreditCardUpdate(editCard.getExpMonth(),editCard.getExpYear());
        }
    }

    /**
     * Hook for add mode that receives the card built by getCreditCard; it does nothing by default.
     */
    protected void onCardAdded(CreditCard creditCard){
    }

    /**
     * Hook that receives the new expiry month and year after an update.
     */
    protected void onCreditCardUpdate(String cardMonth,String cardYear){
    }

    /**
     * Returning true consumes the cancel click; the default false lets the dialog hide the
     * keyboard and dismiss itself.
     */
    protected boolean onCancel(){
        return false;
    }

    /**
     * Builds a new, unsaved card from the fields with a null id. Last4 takes the final four
     * characters of the space-stripped number, so it assumes the number has at least four digits;
     * for example, 4111111111111111 gives "1111".
     */
    protected CreditCard getCreditCard(){
        CreditCard creditCard;
        String alias = cardAlias.getText().toString();
        String ccn = cardNumber.getText().toString().replace(" ", "");
        String month = cardMonth.getText().toString();
        String year = cardYear.getText().toString();
        String cvv = cardCVC.getText().toString();

        creditCard = new CreditCard();
        creditCard.setCardId(null);
        creditCard.setBrand(StringUtils.getCardBrand(ccn));
        creditCard.setNameOnCard(alias);
        creditCard.setFullNumber(ccn);
        creditCard.setExpMonth(month);
        creditCard.setExpYear(year);
        creditCard.setCvc(cvv);
        creditCard.setLast4(ccn.substring(ccn.length() - 4));
        return creditCard;
    }

    /**
     * Checks run in order and stop at the first failure, which shows a toast and focuses the
     * offending field. The card number and CVC checks apply only in add mode, because in edit mode
     * those fields are hidden.
     */
    protected boolean validateForm() {
        if (editCard==null) {
            if (StringUtils.isBlank(cardNumber)){
                Toast.makeText(getContext(), R.string.message_input_card_number, Toast.LENGTH_SHORT).show();
                cardNumber.requestFocus();
                return false;
            }
            String ccn = cardNumber.getText().toString().replace(" ", "");
            if (StringUtils.getCardBrand(ccn) == null) {
                Toast.makeText(getContext(), R.string.message_invalid_card_number, Toast.LENGTH_SHORT).show();
                cardNumber.requestFocus();
                return false;
            }
            if (StringUtils.isBlank(cardCVC)) {
                Toast.makeText(getContext(), R.string.message_input_card_cvv, Toast.LENGTH_SHORT).show();
                cardCVC.requestFocus();
                return false;
            }
            // The CVC must have at least three characters; any longer value passes this check.
            if (cardCVC.length() < 3) {
                Toast.makeText(getContext(), R.string.message_invalid_cvv, Toast.LENGTH_SHORT).show();
                cardCVC.requestFocus();
                return false;
            }
        }
        if (StringUtils.isBlank(cardMonth)) {
            Toast.makeText(getContext(), R.string.message_input_card_month, Toast.LENGTH_SHORT).show();
            cardMonth.requestFocus();
            return false;
        }

        if (StringUtils.isBlank(cardYear)) {
            Toast.makeText(getContext(), R.string.message_input_card_year, Toast.LENGTH_SHORT).show();
            cardYear.requestFocus();
            return false;
        }

        // Integer.parseInt throws on non-numeric text; that exception ends validation and is
        // swallowed by onClick.
        int selectMonth=Integer.parseInt(cardMonth.getText().toString());
        int selectYear=Integer.parseInt(cardYear.getText().toString());

        if(selectMonth<1||selectMonth>12){
            cardMonth.requestFocus();
            ToastUtils.showShortToast(getContext(),R.string.message_Invalid_Expiry_month);

            return false;
        }

        // The length check requires a four-digit year, so a two-digit entry such as "27" is
        // rejected here.
        if (cardYear.length()<4){
            cardYear.requestFocus();
            ToastUtils.showShortToast(getContext(),R.string.message_Invalid_Expiry_year);
            return false;
        }

        Calendar now=Calendar.getInstance();
        if(selectYear<now.get(Calendar.YEAR)){
            ToastUtils.showShortToast(getContext(),R.string.message_Credit_card_expire_invalid);
            cardYear.requestFocus();
            return false;
        }

        if (now.get(Calendar.YEAR)==selectYear){
            // Calendar.MONTH is zero-based, so the entered month is shifted by one before
            // comparing. In June (5), a card month of 5 gives 5 > 4 and is rejected as expired,
            // while a month of 6 gives 5 > 5 = false and is accepted, so the current month still
            // counts as valid.
            if (now.get(Calendar.MONTH)>selectMonth-1){
                ToastUtils.showShortToast(getContext(),R.string.message_Credit_card_expire_invalid);
                cardMonth.requestFocus();
                return false;
            }
        }

        return true;
    }

}
