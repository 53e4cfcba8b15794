/*
 * Lets an agent ask for an order to be removed by choosing when (ASAP, a not-before date, or
 * rush), adding a typed note or an uploaded voice memo, and submitting. The post returns a payment
 * option: status 0 closes the activity, and any other result shows the card lists, where picking
 * cards leads to a pay-now request, sometimes after a confirmation dialog. A voice memo is
 * uploaded as soon as it is recorded; voiceUploading marks an upload in flight, and
 * afterUploadTask lets a submit made during that upload run again on success. bindView redraws the
 * fee, the card lists and the remove button from feeItem, surchargeFree and paymentOption.
 */
package com.jalveria.android.agentapp.fragment;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.ViewOrderDetailActivity;
import com.jalveria.android.agentapp.adapter.CreditCardAdapter;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.dialog.DatePickerFragmentDialog;
import com.jalveria.android.agentapp.dialog.PurchaseConfirmDialog;
import com.jalveria.android.agentapp.dialog.VoiceRecordDialog;
import com.jalveria.android.agentapp.dialog.YesNoDialog;
import com.jalveria.android.agentapp.entity.CreditCard;
import com.jalveria.android.agentapp.entity.FeeItem;
import com.jalveria.android.agentapp.entity.OrderDetail;
import com.jalveria.android.agentapp.entity.PaymentOption;
import com.jalveria.android.agentapp.entity.UploadedFile;
import com.jalveria.android.agentapp.service.request.RequestGetFee;
import com.jalveria.android.agentapp.service.request.RequestGetSurchargeFree;
import com.jalveria.android.agentapp.service.request.RequestPostDownOrder;
import com.jalveria.android.agentapp.service.request.RequestPostPaynow;
import com.jalveria.android.agentapp.service.request.RequestUploadVoiceNote;
import com.jalveria.android.agentapp.utils.FileUtils;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.TimeUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;

public class TabOrderInfoDownFragment extends OrderDetailBaseTab implements View.OnClickListener {

    /**
     * Created on first use in showVoiceNoteDialog and reused after that, so its callback stays
     * bound to this fragment.
     */
    private VoiceRecordDialog voiceNoteDialog;

    private OrderDetail detail;

    /**
     * Null until the fee request in loadDownFee succeeds; while it is null, bindView shows a
     * loading text and doSubmitPaynow passes a fee of 0.
     */
    protected FeeItem feeItem;

    private TextView asapButton;

    private TextView rushOrderButton;

    private TextView notBeforeButton;

    private TextView voiceNoteButton;

    private EditText textNoteInput;

    private TextView feeValue;

    private View removeOrderButton;

    /**
     * Non-null only while a voice upload is in flight; cleared on success, on failure, or when the
     * recording is deleted.
     */
    private RequestUploadVoiceNote voiceUploading;

    /**
     * Server file name of the uploaded voice memo; either this or the typed note must be non-blank
     * before doDownOrder posts.
     */
    protected String uploadedVoiceNote;

    /**
     * Set by doDownOrder when it is called during an upload, and run by the upload success handler
     * to retry the submit.
     */
    private Runnable afterUploadTask;

    private DatePickerFragmentDialog datePickerDialog;

    private RecyclerView agentCardList;

    private RecyclerView officeCardList;

    /**
     * Result of the remove-order post; while it is null the remove button shows, and once it is
     * set the button hides and each required card list is shown.
     */
    protected PaymentOption paymentOption;

    private CreditCardAdapter agentCardAdapter;

    private CreditCardAdapter officeCardAdapter;

    private View agentCardLable;

    private View officeCardLable;

    /**
     * Surcharge added to the down fee for display; 0.0 when the server returns null.
     */
    private double surchargeFree;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_tab_down_order_view_layout, container, false);
        asapButton = (TextView) contentView.findViewById(R.id.fragment_tab_down_order_asap_button);
        rushOrderButton = (TextView) contentView.findViewById(R.id.fragment_tab_down_order_rush_order_button);
        notBeforeButton = (TextView) contentView.findViewById(R.id.fragment_tab_down_order_not_before_button);
        voiceNoteButton = (TextView) contentView.findViewById(R.id.fragment_tab_down_order_voice_note_button);
        textNoteInput = (EditText) contentView.findViewById(R.id.fragment_tab_down_order_text_note_input);
        feeValue = (TextView) contentView.findViewById(R.id.fragment_tab_down_order_add_fee);
        removeOrderButton = contentView.findViewById(R.id.fragment_tab_down_order_down_button);

        agentCardList = (RecyclerView) contentView.findViewById(R.id.fragment_tab_down_order_card_list);
        agentCardList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        agentCardLable = contentView.findViewById(R.id.fragment_tab_down_order_agent_card_label);

        officeCardLable = contentView.findViewById(R.id.fragment_tab_down_order_office_card_label);
        officeCardList = (RecyclerView) contentView.findViewById(R.id.fragment_tab_down_order_office_card_list);
        officeCardList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        voiceNoteButton.setOnClickListener(this);
        notBeforeButton.setOnClickListener(this);
        asapButton.setOnClickListener(this);
        rushOrderButton.setOnClickListener(this);
        removeOrderButton.setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onClick(View v) {
        // ASAP, not-before and rush are kept mutually exclusive through their selected state,
        // which doDownOrder reads to pick the timing; not-before is selected only once a date is
        // picked in showTimePickerSpan.
        switch (v.getId()) {
            case R.id.fragment_tab_down_order_down_button:
                doDownOrder();
                break;
            case R.id.fragment_tab_down_order_not_before_button:
                showTimePickerSpan();
                getParentActivity().postScrollToBottom();
                break;
            case R.id.fragment_tab_down_order_asap_button:
                notBeforeButton.setSelected(false);
                asapButton.setSelected(true);
                rushOrderButton.setSelected(false);
                // Resets the label so a date picked earlier no longer shows beside an unselected
                // button.
                notBeforeButton.setText(R.string.string_Not_before);
                getParentActivity().postScrollToBottom();
                break;
            case R.id.fragment_tab_down_order_rush_order_button:
                // Tapping rush again while it is already selected does nothing, so the
                // confirmation is not shown a second time.
                if (rushOrderButton.isSelected()) {
                    return;
                }
                showRushOrderConfirmation(() -> {
                    notBeforeButton.setSelected(false);
                    notBeforeButton.setText(R.string.string_Not_before);
                    asapButton.setSelected(false);
                    rushOrderButton.setSelected(true);
                });
                break;
            case R.id.fragment_tab_down_order_voice_note_button:
                showVoiceNoteDialog();
                break;
        }
    }

    private void showRushOrderConfirmation(Runnable onConfirmed) {
        YesNoDialog dialog = new YesNoDialog(getContext(), (dialogInterface, i) -> {
            dialogInterface.dismiss();
            // Only a which value of 1 runs onConfirmed and applies the rush selection; any other
            // value just closes the dialog.
            if (i == 1) {
                onConfirmed.run();
            }
        });
        dialog.getMessage().setText(getParentActivity().inventory.getRushOrderConfirmMessage());
        dialog.getYesButton().setText(R.string.string_Yes);
        dialog.getNoButton().setText(R.string.string_No);
        dialog.show();
    }

    private void doDownOrder() {
        // While a voice memo upload is in flight the submit is put off: the upload success handler
        // runs afterUploadTask, which calls doDownOrder again and then clears itself. A failed
        // upload does not run the task.
        if (voiceUploading != null) {
            this.afterUploadTask = () -> {
                doDownOrder();
                afterUploadTask = null;
            };
            ToastUtils.showShortToast(getActivity(), R.string.message_Waiting_voice_note_upload);
            return;
        }
        // A note is required in some form, either typed text or an uploaded voice memo.
        if (StringUtils.isBlank(textNoteInput.getText()) && StringUtils.isBlank(uploadedVoiceNote)) {
            ToastUtils.showShortToast(getActivity(), R.string.message_Note_is_required);
            return;
        }

        if (!asapButton.isSelected() && !notBeforeButton.isSelected() && !rushOrderButton.isSelected()) {
            ToastUtils.showShortToast(getActivity(), R.string.message_Please_select_when_you_want_to_remove);
            return;
        }

        // Stays 0 for ASAP and rush; for not-before it is the value the date picker stored in the
        // button tag. The catch leaves 0 if the tag cannot be read as a long.
        long notBeforeTime = 0;
        if (!rushOrderButton.isSelected()) {
            try {
                if (notBeforeButton.isSelected()) {
                    notBeforeTime = (long) notBeforeButton.getTag();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        String note = textNoteInput.getText().toString();
        if (StringUtils.isBlank(note)) {
            // A voice-only removal still sends a non-blank note text.
            note = "voice note";
        }
        new RequestPostDownOrder(getActivity(), detail.getCode(), note, uploadedVoiceNote, notBeforeTime, rushOrderButton.isSelected()) {

            @Override
            protected void onSuccess(PaymentOption result) {
                super.onSuccess(result);

                SharedPrefUtil.saveLong(TabOrderInfoDownFragment.this.getActivity(), "KEY_TIME_CACHED_ORDER_LIST", 0);
                SharedPrefUtil.remove(TabOrderInfoDownFragment.this.getActivity(), "KEY_TIME_CACHED_ORDER_LIST");
                TabOrderInfoDownFragment.this.paymentOption = result;
                /** direct apply remove order, close activity. */
                if (paymentOption != null && paymentOption.getStatus() == 0) {
                    getParentActivity().finish();
                } else {
                    // Any other result needs payment: bindView hides the remove button and shows
                    // the card lists that the result requires.
                    TabOrderInfoDownFragment.this.bindView();
                    try {
                        getParentActivity().postScrollToBottom();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }.executeRequest();


    }

    private void showVoiceNoteDialog() {
        if (voiceNoteDialog == null) {
            voiceNoteDialog = new VoiceRecordDialog(this, new VoiceRecordDialog.VoiceRecordCallback() {
                @Override
                public void onRecordSuccess(String filePath, long timeinMili) {
                    // Shows the memo label followed by the duration in red, then starts the upload
                    // at once so it can finish before the order is submitted.
                    voiceNoteButton.setText(R.string.string_Voice_memo);
                    voiceNoteButton.append(" ");
                    voiceNoteButton.append(StringUtils.setTextStyle(TimeUtils.getShortDuration(timeinMili, ":", false), Color.RED));
                    doUploadVoiceNote(filePath);
                }

                @Override
                public void onRecordDeleted() {
                    voiceNoteButton.setText(R.string.string_Voice_memo);
                    // Clearing the file name, cancelling any running upload and dropping
                    // afterUploadTask means a submit queued during that upload will not run, and a
                    // later submit needs a new note.
                    uploadedVoiceNote = null;
                    if (voiceUploading != null) {
                        try {
                            voiceUploading.cancel(true);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        voiceUploading = null;
                    }
                    afterUploadTask = null;
                }
            });
        }
        // A memo that has already been uploaded is loaded into the dialog instead of starting a
        // new recording.
        if (!StringUtils.isBlankOrNull(uploadedVoiceNote)) {
            voiceNoteDialog.setVoice(uploadedVoiceNote);
        } else {
            voiceNoteDialog.startRecord();
        }
        voiceNoteDialog.show();
    }

    /**
     * Each call replaces voiceUploading with a new request for filePath.
     */
    protected void doUploadVoiceNote(String filePath) {
        // Stays set until the upload succeeds or fails; doDownOrder waits on it while it is
        // non-null.
        voiceUploading = new RequestUploadVoiceNote(getActivity(), filePath) {
            @Override
            protected void onSuccess(UploadedFile value) {
                super.onSuccess(value);
                uploadedVoiceNote = value.getFileName();
                TabOrderInfoDownFragment.this.voiceUploading = null;
                // Resumes a submit that doDownOrder put off while this upload ran; voiceUploading
                // is cleared first so that the retry passes the upload check.
                if (afterUploadTask != null) {
                    afterUploadTask.run();
                }
            }

            @Override
            protected void onFail(int httpResponseCode, int errorCode) {
                super.onFail(httpResponseCode, errorCode);
                TabOrderInfoDownFragment.this.voiceUploading = null;
            }
        };
        voiceUploading.executeRequest();
    }

    private void showTimePickerSpan() {
        // The picker is built once and shown again on later taps, keeping the same listener.
        if (datePickerDialog != null) {
            datePickerDialog.show(getChildFragmentManager(), "datePickerDialog");
            return;
        }
        DatePickerDialog.OnDateSetListener onDateSetListener = (view, year, monthOfYear, dayOfMonth) -> {
            StringBuilder dateString = new StringBuilder();
            // monthOfYear from the picker starts at 0, so 1 is added for display: monthOfYear 2
            // and dayOfMonth 5 give "3/5/" followed by the year.
            dateString.append(monthOfYear + 1).append("/");
            dateString.append(dayOfMonth).append("/");
            dateString.append(year);

            // This string tag is replaced at the end of the listener by the numeric value that
            // doDownOrder reads.
            notBeforeButton.setTag(dateString.toString());

            notBeforeButton.setSelected(true);
            asapButton.setSelected(false);
            rushOrderButton.setSelected(false);
            notBeforeButton.setText(R.string.string_Not_before);
            notBeforeButton.append("\n");
            notBeforeButton.append(dateString);
            // The result of converDateToMili is divided by 1000 before it is stored, and
            // doDownOrder posts this stored value as the not-before time.
            notBeforeButton.setTag(StringUtils.converDateToMili(dayOfMonth, monthOfYear, year) / 1000);
        };
        datePickerDialog = new DatePickerFragmentDialog().setListener(onDateSetListener);
        datePickerDialog.show(getChildFragmentManager(), "datePickerDialog");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The catch covers missing arguments and a wrong-typed "data" value, and leaves detail
            // null.
            this.detail = (OrderDetail) getArguments().getSerializable("data");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        this.agentCardAdapter = new CreditCardAdapter(getActivity());
        this.agentCardList.setAdapter(agentCardAdapter);

        this.officeCardAdapter = new CreditCardAdapter(getActivity());
        this.officeCardList.setAdapter(officeCardAdapter);

        agentCardAdapter.setItemClickListener((view, pos, data) -> {
            /**
             * Submit once an agent card is picked and the office card,
             * if one is required, is picked too.
             * */
            if (data.isCardSelected() && (!paymentOption.isOfficePaymentRequired() || officeCardAdapter.getCardSelected() != null)) {
                doSubmitPaynow(agentCardAdapter.getCardSelected(), officeCardAdapter.getCardSelected());
                // The clicked card's selected flag is cleared right after the submit starts.
                data.setCardSelected(false);
            }
        });
        officeCardAdapter.setItemClickListener((view, pos, data) -> {
            /**
             * Submit once an office card is picked and the agent card,
             * if one is required, is picked too.
             * */
            if (data.isCardSelected() && (!paymentOption.isAgentPaymentRequired() || agentCardAdapter.getCardSelected() != null)) {
                doSubmitPaynow(agentCardAdapter.getCardSelected(), officeCardAdapter.getCardSelected());
                data.setCardSelected(false);
            }
        });

        // Rush is offered only when the inventory allows it; a hidden button is never selected, so
        // doDownOrder then sends false for rush.
        boolean isRushOrderEnable = getParentActivity().inventory.isRushOrderEnable();
        rushOrderButton.setVisibility(isRushOrderEnable ? View.VISIBLE : View.GONE);
        // loadDownFee runs asynchronously, so this first bindView shows the loading text until the
        // fee arrives and bindView runs again.
        loadDownFee();
        bindView();
    }

    private void loadDownFee() {
        RequestGetSurchargeFree requestSurchargeFree = new RequestGetSurchargeFree(getActivity()) {

            @Override
            protected void onSuccess(Double result) {
                super.onSuccess(result);
                if (result != null) {
                    surchargeFree = result;
                } else {
                    surchargeFree = 0.0;
                }
                // The fee request starts only after the surcharge request succeeds, so the fee
                // that bindView shows already includes the surcharge; if the surcharge request
                // fails, no fee request is made and the loading text stays.
                RequestGetFee requestGetFee = new RequestGetFee(TabOrderInfoDownFragment.this.getActivity(), detail.getInscomInfo().getId(), detail.getOrderId()) {

                    @Override
                    protected void onSuccess(FeeItem feeItem) {
                        super.onSuccess(feeItem);
                        TabOrderInfoDownFragment.this.feeItem = feeItem;
                        bindView();
                    }

                };
                requestGetFee.disableWaitingDialog();
                requestGetFee.executeRequest();
            }
        };
        requestSurchargeFree.disableWaitingDialog().executeRequest();

    }


    /**
     * Requires a card for each side that the payment option demands, then pays either directly or
     * after a confirmation dialog.
     */
    private void doSubmitPaynow(CreditCard agentCard, CreditCard officeCard) {
        if (paymentOption.isAgentPaymentRequired() && agentCard == null) {
            ToastUtils.showShortToast(getActivity(), R.string.message_Select_your_card);
            return;
        }
        if (paymentOption.isOfficePaymentRequired() && officeCard == null) {
            ToastUtils.showShortToast(getActivity(), R.string.message_Select_Office_card);
            return;
        }

        // If either chosen card has a blank card id, pay-now is posted at once without
        // confirmation; when every chosen card has an id, PurchaseConfirmDialog is shown first.
        if ((agentCard != null && StringUtils.isBlankOrNull(agentCard.getCardId()))
                || officeCard != null && StringUtils.isBlankOrNull(officeCard.getCardId())) {
            new RequestPostPaynow(getActivity(), paymentOption.getId(), agentCard, officeCard) {

                @Override
                public void onCreditCardUpdated() {
                    if (agentCardAdapter != null) {
                        agentCardAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                protected void onSuccess(String result) {
                    super.onSuccess(result);
                    ToastUtils.showShortToast(TabOrderInfoDownFragment.this.getActivity(), R.string.message_Payment_successful);
                    // Sets the cached order-list time key to 0 before closing the detail screen.
                    SharedPrefUtil.saveLong(TabOrderInfoDownFragment.this.getActivity(), "KEY_TIME_CACHED_ORDER_LIST", 0);
                    getParentActivity().finish();
                }
            }.executeRequest();
        } else {
            // This amount is the down fee alone, or 0 if no fee has loaded; surchargeFree is not
            // added here.
            double downFee = this.feeItem != null ? feeItem.getDownFee() : 0;
            PurchaseConfirmDialog dialog = new PurchaseConfirmDialog(getActivity(), officeCard, agentCard, downFee) {
                @Override
                protected void onPayConfirmed() {
                    new RequestPostPaynow(TabOrderInfoDownFragment.this.getActivity(), paymentOption.getId(), agentCard, officeCard) {

                        @Override
                        public void onCreditCardUpdated() {
                            if (agentCardAdapter != null) {
                                agentCardAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        protected void onSuccess(String result) {
                            super.onSuccess(result);
                            ToastUtils.showShortToast(TabOrderInfoDownFragment.this.getActivity(), R.string.message_Payment_successful);
                            SharedPrefUtil.saveLong(TabOrderInfoDownFragment.this.getActivity(), "KEY_TIME_CACHED_ORDER_LIST", 0);
                            getParentActivity().finish();
                        }
                    }.executeRequest();
                }

                @Override
                protected void onPayDenined() {
                    super.onPayDenined();
                    // Clears both picks and redraws both lists so the user can choose again; any
                    // exception here is ignored.
                    try {
                        if (officeCard != null) {
                            officeCard.setCardSelected(false);
                        }
                        if (agentCard != null) {
                            agentCard.setCardSelected(false);
                        }
                        officeCardAdapter.notifyDataSetChanged();
                        agentCardAdapter.notifyDataSetChanged();
                    } catch (Exception e) {

                    }
                }
            };
            dialog.show();
        }
    }


    private void bindView() {
        if (feeItem != null) {
            // The shown fee is the down fee plus the surcharge: a down fee of 25.0 and a surcharge
            // of 2.5 are formatted from 27.5.
            feeValue.setText(StringUtils.getMoneyFormat(feeItem.getDownFee() + surchargeFree));
        } else {
            feeValue.setText(R.string.string_Loading);
        }
        if (paymentOption != null) {
            if (paymentOption.isAgentPaymentRequired()) {
                agentCardAdapter.addData(paymentOption.getAgentCardList());
                agentCardList.setVisibility(View.VISIBLE);
                agentCardLable.setVisibility(View.VISIBLE);
            } else {
                agentCardList.setVisibility(View.GONE);
                agentCardLable.setVisibility(View.GONE);
            }
            if (paymentOption.isOfficePaymentRequired()) {
                officeCardAdapter.setData(paymentOption.getOfficeCardList());
                officeCardLable.setVisibility(View.VISIBLE);
                officeCardList.setVisibility(View.VISIBLE);
            } else {
                officeCardLable.setVisibility(View.GONE);
                officeCardList.setVisibility(View.GONE);
            }
            officeCardAdapter.notifyDataSetChanged();
            agentCardAdapter.notifyDataSetChanged();

            // Once a payment option exists the order has been posted, so the remove button is
            // hidden and only card selection remains.
            removeOrderButton.setVisibility(View.GONE);
        } else {
            removeOrderButton.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        FileUtils.clearTemp();
    }
}
