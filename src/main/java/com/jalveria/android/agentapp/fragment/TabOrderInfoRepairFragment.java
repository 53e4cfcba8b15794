/*
 * Builds a repair order for an existing order and, once the server asks for payment, collects the
 * payment on the same screen. The user picks one sign and any accessories from a grid, chooses
 * ASAP, rush or a not-before date, and leaves a text or voice note. The user may also add
 * marketing tools, which go through dialogs and child activities; their results come back in
 * onActivityResult and update the MarketingTool objects in the tool adapter. bindPrice then
 * recomputes the totals. paymentOption is null until the repair order is posted, and a non-null
 * value turns the screen into pay mode with agent and office card lists. onCreateView must find
 * the views before onActivityCreated builds the adapters and calls bindView.
 */
package com.jalveria.android.agentapp.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.jalveria.android.agentapp.CallCaptureEditActivity;
import com.jalveria.android.agentapp.FlyerEditActivity;
import com.jalveria.android.agentapp.QrCodeEditorActivity;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.ViewOrderDetailActivity;
import com.jalveria.android.agentapp.VirtualOpenHouseSelectionActivity;
import com.jalveria.android.agentapp.WebViewActivity;
import com.jalveria.android.agentapp.adapter.AbsBaseAdapter;
import com.jalveria.android.agentapp.adapter.CreditCardAdapter;
import com.jalveria.android.agentapp.adapter.MarketingToolPagerAdapter;
import com.jalveria.android.agentapp.adapter.MarketingToolSponsorAdapter;
import com.jalveria.android.agentapp.adapter.OrderSignGridAdapter;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.dialog.ConfirmDialog;
import com.jalveria.android.agentapp.dialog.DatePickerFragmentDialog;
import com.jalveria.android.agentapp.dialog.ListSelectionDialog;
import com.jalveria.android.agentapp.dialog.PurchaseConfirmDialog;
import com.jalveria.android.agentapp.dialog.SimpleInputDialog;
import com.jalveria.android.agentapp.dialog.ToolSponsorInvitationInputDialog;
import com.jalveria.android.agentapp.dialog.VerticalYesNoDialog;
import com.jalveria.android.agentapp.dialog.VoiceRecordDialog;
import com.jalveria.android.agentapp.dialog.YesNoDialog;
import com.jalveria.android.agentapp.entity.Accessories;
import com.jalveria.android.agentapp.entity.CallCaptureDetail;
import com.jalveria.android.agentapp.entity.CreditCard;
import com.jalveria.android.agentapp.entity.IBaseOrderDetailItemObject;
import com.jalveria.android.agentapp.entity.Level;
import com.jalveria.android.agentapp.entity.MarketingTool;
import com.jalveria.android.agentapp.entity.NewOrderItemData;
import com.jalveria.android.agentapp.entity.OrderDetail;
import com.jalveria.android.agentapp.entity.PaymentOption;
import com.jalveria.android.agentapp.entity.QrCodeDetail;
import com.jalveria.android.agentapp.entity.SignItem;
import com.jalveria.android.agentapp.entity.SponsorCoupon;
import com.jalveria.android.agentapp.entity.ToolInvitationItem;
import com.jalveria.android.agentapp.entity.UploadedFile;
import com.jalveria.android.agentapp.entity.UserInfo;
import com.jalveria.android.agentapp.entity.VirtualOpenHouseCategory;
import com.jalveria.android.agentapp.service.request.RequestGetCallCaptureDetail;
import com.jalveria.android.agentapp.service.request.RequestGetQrCodeDetail;
import com.jalveria.android.agentapp.service.request.RequestPostCreateCallCapture;
import com.jalveria.android.agentapp.service.request.RequestPostCreateTempQrCode;
import com.jalveria.android.agentapp.service.request.RequestPostGrantMarketingToolEdit;
import com.jalveria.android.agentapp.service.request.RequestPostPaynow;
import com.jalveria.android.agentapp.service.request.RequestPostRepairOrder;
import com.jalveria.android.agentapp.service.request.RequestUploadVoiceNote;
import com.jalveria.android.agentapp.utils.CompatUtils;
import com.jalveria.android.agentapp.utils.FileUtils;
import com.jalveria.android.agentapp.utils.MarketingToolUtils;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.TimeUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;
import com.jalveria.android.agentapp.view.FlatGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Also acts as the click target for the grid and every button, and as the owner of the date picker
 * and voice dialogs it reuses.
 */
public class TabOrderInfoRepairFragment extends OrderDetailBaseTab implements View.OnClickListener, FlatGridView.OnGridItemClickListener {
    private FlatGridView gridList;
    /**
     * Read from the "data" argument; it supplies the order code, repair fee, inscom id, address
     * and coordinates used by requests below.
     */
    private OrderDetail detail;

    private TextView    recordButton;
    private TextView    notBeforeButton;
    private TextView    asapButton;
    private TextView    rushOrderButton;
    private TextView    textNoteInput;
    private TextView    feeValue;
    private View        paynowButton;
    private View        repairButton;

    private VoiceRecordDialog voiceNoteDialog;
    private DatePickerFragmentDialog datePickerDialog;

    /**
     * The sign that is currently selected; onItemClick uses it so that at most one SignItem is
     * selected at a time, while accessories are not limited.
     */
    private SignItem   currentSignSelected;

    /**
     * Taken from the parent activity in onActivityCreated; it stays null if that lookup throws.
     */
    public NewOrderItemData inventory;

    private TextView additionalItemPrice;
    private TextView agentCardLable;
    private TextView officeCardLable;
    private RecyclerView agentCardList;
    private RecyclerView officeCardList;

    private OrderSignGridAdapter gridAdapter;

    private CreditCardAdapter agentCardAdapter;

    private CreditCardAdapter officeCardAdapter;

    /**
     * Stays null until RequestPostRepairOrder succeeds. When non-null, bindView shows the card
     * lists and pay button, and cancel finishes the activity instead of removing the tab.
     */
    protected PaymentOption paymentOption;

    /**
     * Gates the schedule and voice buttons in onClick; only disableFromEdit sets it, and it starts
     * false until bindView runs.
     */
    private boolean fromEditable;

    //Marketing tool
    private View             marketingWrapper;
    private TextView         marketingPrice;
    private ViewPager        marketingToolList;
    private MarketingToolPagerAdapter marketingToolAdapter;

    /**
     * Holds the tool whose ad was tapped while the contact permission request is pending;
     * onRequestPermissionsResult consumes it or drops it.
     */
    private MarketingTool waitingPermissionConfirmTool;

    /**
     * Non-null only while a voice upload is in flight; doCreateRepairOrder waits while it is set.
     */
    private RequestUploadVoiceNote voiceUploading;
    /**
     * File name returned by the upload, sent with the repair order; while it is blank, a text note
     * is required.
     */
    protected String uploadedVoiceNote;
    /**
     * Work to run once the current voice upload succeeds; doCreateRepairOrder uses it to resubmit
     * itself.
     */
    private Runnable afterUploadTask;

    /**
     * Request codes tell onResultOk and onResultCanceled which child activity answered, so each
     * value must stay distinct from the others.
     */
    private static final int REQUEST_INPUT_QR_CODE = 10002;
    private static final int REQUEST_CONFIRM_SPONSOR = 1005;
    //Virtual open house
    private static final int REQUEST_VIRTUAL_OPEN_HOUSE = 1006;
    //QR code
    private static final int REQUEST_EDIT_QR_CODE = 1007;
    //Call capture
    private static final int REQUEST_EDIT_CALLCAPTURE = 1008;
    //Flyer
    private static final int REQUEST_INPUT_FLYER = 1004;
    private static final int REQUEST_EDIT_FLYER = 1009;
    /**
     * Used for the flyer opened from a tool's ad; its OK result continues into the sponsor
     * invitation form.
     */
    private static final int REQUEST_PREPAIR_FLYER = 1010;
    //Call capture
    private static final int REQUEST_INPUT_CALLCAPTURE = 10003;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The container is passed with attach set to false because the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_tab_repair_order_view_layout, container, false);
        gridList = (FlatGridView) view.findViewById(R.id.fragment_tab_repair_order_signitem_grid);
        asapButton = (TextView) view.findViewById(R.id.fragment_tab_repair_order_asap_button);
        rushOrderButton = (TextView) view.findViewById(R.id.fragment_tab_repair_order_rush_button);
        notBeforeButton = (TextView) view.findViewById(R.id.fragment_tab_repair_order_not_before_button);
        recordButton = (TextView) view.findViewById(R.id.fragment_tab_repair_order_voice_note_button);
        textNoteInput = (TextView) view.findViewById(R.id.fragment_tab_repair_order_text_note_input);
        feeValue = (TextView) view.findViewById(R.id.fragment_tab_repair_order_add_fee);
        paynowButton = view.findViewById(R.id.fragment_tab_repair_order_paynow_button);
        repairButton = view.findViewById(R.id.fragment_tab_repair_order_button);
        additionalItemPrice = (TextView) view.findViewById(R.id.fragment_tab_repair_order_additional_item_price);

        //Marketing tool
        marketingWrapper = view.findViewById(R.id.activity_select_sign_mrk_tool_wrapper);
        marketingPrice = (TextView) view.findViewById(R.id.fragment_tab_repair_order_mrk_tool_total_price);
        marketingToolList = (ViewPager) view.findViewById(R.id.fragment_tab_repair_order_marketing_tool_list);
        agentCardList = (RecyclerView) view.findViewById(R.id.fragment_tab_repair_order_card_list);
        // Both card lists scroll horizontally so that each shows a single row of cards.
        agentCardList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        agentCardLable = (TextView) view.findViewById(R.id.fragment_tab_repair_order_agent_card_label);
        officeCardLable = (TextView) view.findViewById(R.id.fragment_tab_repair_order_office_card_label);
        officeCardList = (RecyclerView) view.findViewById(R.id.fragment_tab_repair_order_office_card_list);
        officeCardList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Every listener below sends clicks to onClick, which tells them apart by view id.
        gridList.setOnItemClickListener(this);
        recordButton.setOnClickListener(this);
        notBeforeButton.setOnClickListener(this);
        asapButton.setOnClickListener(this);
        repairButton.setOnClickListener(this);
        paynowButton.setOnClickListener(this);
        rushOrderButton.setOnClickListener(this);
        view.findViewById(R.id.fragment_tab_repair_order_cancel_button).setOnClickListener(this);

        return view;
    }
    /**
     * Sizes the tool pager so that one card fits in the content width with a margin on each side.
     * The height grows by a coupon button row if any tool has coupons and by a demo button row if
     * any tool has a demo link. It also adds an ad image height that keeps the ad's aspect ratio
     * across the card width.
     */
    private void initToolLayout() {
        int w = getResources().getDimensionPixelSize(R.dimen.order_info_content_width);

        float ratio = 0f;
        boolean haveCoupon = false;
        boolean haveDemoLink = false;
        float adsRatio = 0f;
        if (inventory != null && inventory.getMarketingTools() != null) {
            for (MarketingTool tool : inventory.getMarketingTools()) {
                if (tool.getCoupons() != null && !tool.getCoupons().isEmpty()) {
                    haveCoupon = true;
                }
                if (!StringUtils.isBlankOrNull(tool.getDemoLink())) {
                    haveDemoLink = true;
                }
                if (!StringUtils.isBlankOrNull(tool.getToolSponsorAdsPhoto())) {
                    // When several tools carry ad photos, the last one in the list decides
                    // adsRatio.
                    adsRatio = (float) tool.getToolSponsorAdsWidth()/(float) tool.getToolSponsorAdsHeight();
                }
            }
        }
        // Turning off padding clipping lets the neighbouring pages show inside the pager's
        // padding.
        marketingToolList.setClipToPadding(false);
        // Card width divided by this ratio gives the card image height.
        ratio = getResources().getDimension(R.dimen.order_marketing_tool_raio);
        int couponHeight = getResources().getDimensionPixelSize(R.dimen.general_button_size_small);
        int margin = getResources().getDimensionPixelSize(R.dimen.general_margin_large);
        if (!haveCoupon) {
            couponHeight = 0;
        }
        int demoHeght = getResources().getDimensionPixelSize(R.dimen.general_button_size_small);
        if (!haveDemoLink) {
            demoHeght = 0;
        }
        // This value is computed before the zero check; the next line replaces it with 0 when no
        // tool has an ad photo.
        int adsHeight = (int) (((float) (w - margin - margin)) /adsRatio);
        if (adsRatio == 0f) {
            adsHeight = 0;
        }
        // Example: w 1000, margin 40, ratio 2, no coupons, demo links or ads gives a card width of
        // 920 and a height of 80 + 460 = 540.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                margin + margin + (int) ((w - margin - margin) / ratio)
                        + couponHeight
                        + adsHeight
                        + demoHeght);
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.general_margin), 0, 0);
        marketingToolList.setLayoutParams(params);
        // Left padding works out to margin and right padding to twice the margin, for example 40
        // and 80 when margin is 40.
        marketingToolList.setPadding((w - (w - margin - margin)) / 2, 0, margin + (w - (w - margin - margin)) / 2, 0);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fragment_tab_repair_order_asap_button:
            // The three schedule options exclude each other. Choosing ASAP also resets the
            // not-before label so it drops the date it showed, but the stored tag stays, because
            // it is only read while not-before is selected.
            if (!fromEditable)return;
                asapButton.setSelected(true);
                notBeforeButton.setSelected(false);
                rushOrderButton.setSelected(false);
                notBeforeButton.setText(R.string.string_Not_before);
                getParentActivity().postScrollToBottom();
            break;
        case R.id.fragment_tab_repair_order_rush_button:
            if (!fromEditable)return;
            // A second tap on an already selected rush button does nothing; the selection changes
            // only after the user confirms.
            if (rushOrderButton.isSelected())return;
            {
                showRushOrderConfirmation(() -> {
                    rushOrderButton.setSelected(true);
                    asapButton.setSelected(false);
                    notBeforeButton.setSelected(false);
                    notBeforeButton.setText(R.string.string_Not_before);
                    ((ViewOrderDetailActivity)getParentActivity()).postScrollToBottom();
                });
            }
            break;
        case R.id.fragment_tab_repair_order_not_before_button:
            if (!fromEditable)return;
                // Selection does not change here; it changes only in the date listener, so
                // dismissing the picker keeps the earlier choice.
                showTimePickerSpan();
                getParentActivity().postScrollToBottom();
            break;
        case R.id.fragment_tab_repair_order_voice_note_button:
            if (!fromEditable)return;
            showVoiceNoteDialog();
            break;
        case R.id.fragment_tab_repair_order_button:
            // This button is not gated by fromEditable; bindView hides it in pay mode instead.
            doCreateRepairOrder();
            break;
        case R.id.fragment_tab_repair_order_paynow_button:
            // Either selected card may be null; doSubmitPaynow checks which ones paymentOption
            // requires.
            doSubmitPaynow(agentCardAdapter.getCardSelected(),
                    officeCardAdapter.getCardSelected());
            break;
        case R.id.fragment_tab_repair_order_cancel_button:
            // Once a repair order exists, closing leaves the whole activity. Before that, only
            // this tab is removed.
            if (paymentOption != null) {
                getParentActivity().finish();
            } else {
                getParentActivity().removeTab(this);
            }
            break;
        }
    }
    /**
     * Runs confirm only when the dialog answers 1, the yes button; the message text comes from the
     * parent activity's inventory.
     */
    private void showRushOrderConfirmation(Runnable confirm) {
        YesNoDialog dlg = new YesNoDialog(getContext(), (dialog, which) -> {
            dialog.dismiss();
            if (which == 1) {
                confirm.run();
            }
        });
        dlg.getMessage().setText(((ViewOrderDetailActivity)getParentActivity()).inventory.getRushOrderConfirmMessage());
        dlg.getYesButton().setText(R.string.string_Yes);
        dlg.getNoButton().setText(R.string.string_No);
        dlg.show();
    }
    private void showVoiceNoteDialog() {
        // The dialog and its callback are created once and reused for every later open.
        if (voiceNoteDialog == null) {
            voiceNoteDialog = new VoiceRecordDialog(this, new VoiceRecordDialog.VoiceRecordCallback() {
                @Override
                public void onRecordSuccess(String path, long milisecDuration) {
                    recordButton.setText(R.string.string_Voice_memo);
                    recordButton.append(" ");
                    // The duration is appended in red after the label, for example "Voice memo
                    // 0:12".
                    recordButton.append(StringUtils.setTextStyle(TimeUtils.getShortDuration(milisecDuration, ":", false), Color.RED));
                    // The upload starts right after recording, so the file is usually on the
                    // server before submit.
                    doUploadVoiceNote(path);
                }

                @Override
                public void onRecordDeleted() {
                    recordButton.setText(R.string.string_Voice_memo);
                    // Clearing the file name means the voice note no longer satisfies the note
                    // requirement in doCreateRepairOrder.
                    uploadedVoiceNote = null;
                    if (voiceUploading != null) {
                        try {
                            // Stops any upload still in flight; a failure to cancel is only
                            // logged.
                            voiceUploading.cancel(true);
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Dropping the task keeps a waiting submit from firing for a note that was
                    // deleted.
                    afterUploadTask = null;
                }

            });
        }
        // A note that is already uploaded is opened for playback. Otherwise a new recording
        // starts, which includes the case where an upload is still pending.
        if (!StringUtils.isBlankOrNull(uploadedVoiceNote)) {
            voiceNoteDialog.setVoice(uploadedVoiceNote);
        } else {
            voiceNoteDialog.startRecord();
        }
        voiceNoteDialog.show();
    }
    protected void doUploadVoiceNote(String path) {
        (voiceUploading = new RequestUploadVoiceNote(getActivity(), path) {
            @Override
            protected void onSuccess(UploadedFile file) {
                super.onSuccess(file);
                // Cleared before afterUploadTask runs, so the resubmitted doCreateRepairOrder
                // passes its wait check.
                voiceUploading = null;
                uploadedVoiceNote = file.getFileName();
                if (afterUploadTask != null) {
                    afterUploadTask.run();
                }
            }
            @Override
            protected void onFail(int httpResponseCode, int errorCode) {
                super.onFail(httpResponseCode, errorCode);
                // On failure, afterUploadTask is left in place; a waiting submit runs only if a
                // later upload succeeds.
                voiceUploading = null;
            }
        })
        .executeRequest();
    }

    private void showTimePickerSpan() {
        // The picker is built once with its listener and shown again on later taps.
        if (datePickerDialog != null) {
            datePickerDialog.show(getChildFragmentManager(), "datePickerDialog");
        } else {
            DatePickerDialog.OnDateSetListener onDateSetListener = (datePicker, year, monthOfYear, dayOfMonth) -> {
                StringBuilder sb = new StringBuilder();
                // DatePicker months start at 0, so 1 is added; month index 0 is displayed as 1.
                sb.append(monthOfYear + 1).append('/').append(dayOfMonth).append('/').append(year);
                // The tag holds the converted value divided by 1000 as a Long; doCreateRepairOrder
                // casts it back when not-before is selected.
                notBeforeButton.setTag(StringUtils.converDateToMili(dayOfMonth, monthOfYear, year)/1000L);
                notBeforeButton.setSelected(true);
                asapButton.setSelected(false);
                rushOrderButton.setSelected(false);
                notBeforeButton.setText(R.string.string_Not_before);
                notBeforeButton.append("\n");
                notBeforeButton.append(sb);
            };
            datePickerDialog = new DatePickerFragmentDialog().setListener(onDateSetListener);
            datePickerDialog.show(getChildFragmentManager(), "datePickerDialog");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The grid adapter must exist before bindView fills it.
        gridAdapter = new OrderSignGridAdapter(getActivity());
        gridList.setAdapter(gridAdapter);
        try {
            // A failure here is only logged, which leaves detail or inventory null; later calls
            // that need them fail inside their own catch blocks.
            detail = (OrderDetail) getArguments().getSerializable("data");
            inventory = getParentActivity().inventory;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Layout sizing reads inventory, so it runs after inventory is loaded.
        initToolLayout();
        marketingToolAdapter = new MarketingToolPagerAdapter(getActivity());
        marketingToolAdapter.setEnableAds(false);
        marketingToolList.setAdapter(marketingToolAdapter);
        marketingToolAdapter.setItemClickListener(new MarketingToolClickHandler());
        // A tap on a tool's ad needs the contact permission first. Without it, the tool waits for
        // onRequestPermissionsResult under request code 15.
        marketingToolAdapter.setAdsListener(data -> {
            if (!SystemUtils.checkGrantedContactPermissionStatus(getContext())) {
                requestPermissions(SystemUtils.getRequestContactPermission(), 15);
                waitingPermissionConfirmTool = data;
            } else {
                // Flyers go to the flyer preparation screen first; its OK result then opens the
                // invitation form in onResultOk.
                if (MarketingToolUtils.isFlyer(data.getName())) {
                    startActivityForResult(FlyerEditActivity.buildPrepairFlyerIntent(
                            getActivity(),
                            detail.getInscomInfo().getId(),
                            data.getId(),
                            data.getDemoLink(),
                            null,
                            data.getPrice(),
                            data.getPriceOption()
                            ), REQUEST_PREPAIR_FLYER);
                } else {
                    showInvitationInputForm(data);
                }
            }
        });

        agentCardAdapter = new CreditCardAdapter(getActivity());
        agentCardList.setAdapter(agentCardAdapter);
        officeCardAdapter = new CreditCardAdapter(getActivity());
        officeCardList.setAdapter(officeCardAdapter);
        // The rush option appears only when the inventory enables it.
        boolean enableRush = ((ViewOrderDetailActivity)getParentActivity()).inventory.isRushOrderEnable();
        rushOrderButton.setVisibility(enableRush ? View.VISIBLE : View.GONE);
        bindView();
    }
    /**
     * Asks for sponsor invitation details before a tool is created or edited. Example: price 25
     * with a sponsor coupon priced 25 leaves 0, so the form is skipped and the tool editor opens
     * directly.
     */
    private void showInvitationInputForm(final MarketingTool data) {
        double price = data.getPrice();
        if (data.getSponsorApplied() != null && price - data.getSponsorApplied().getPrice() == 0) {
            createOrUpdateTool(data, false);
            return;
        }
        ToolSponsorInvitationInputDialog dlg = new ToolSponsorInvitationInputDialog(getActivity(), data.getPrice(), data.getInvitationData()) {
            @Override
            protected void onInvitationDone(ToolInvitationItem invitationData) {
                // The returned invitation is stored even when it is null, and then the method
                // stops.
                data.setInvitationData(invitationData);
                if (invitationData == null) return;
                if (MarketingToolUtils.isFlyer(data.getName())) {
                    // createOrUpdateTool runs before the flag is set, so a tool that was not yet
                    // sponsor editable reaches the flyer editor instead of the message-only
                    // branch.
                    createOrUpdateTool(data, true);
                    data.setSponsorEditable(true);
                    marketingToolAdapter.notifyDataSetChanged();
                } else {
                    onSponsorSelectedConfirm(data);
                }
            }
        };
        dlg.show();
    }

    /**
     * Asks whether the user supplies the tool's content or lets the marketer place it. A new flyer
     * without an id skips the question and opens the flyer editor with the sponsor invitation flag
     * set.
     */
    public void onSponsorSelectedConfirm(final MarketingTool data) {
        String toolName = data.getName();
        if (MarketingToolUtils.isFlyer(toolName) && StringUtils.isBlankOrNull(data.getId())) {
            createOrUpdateTool(data, true);
            data.setSponsorEditable(true);
            marketingToolAdapter.notifyDataSetChanged();
            return;
        }
        final VerticalYesNoDialog dlg = new VerticalYesNoDialog(getActivity(), (dialog, which) -> {
            dialog.dismiss();
            if (which == 1) {
                createOrUpdateTool(data, false);
                data.setSponsorEditable(false);
                marketingToolAdapter.notifyDataSetChanged();
            } else {
                // The marketer will supply the content, so the tool is marked selected without an
                // editor and the price is recomputed.
                data.setSponsorEditable(true);
                data.setSelected(true);
                marketingToolAdapter.notifyDataSetChanged();
                ConfirmDialog d = new ConfirmDialog(getActivity());
                d.getMessage().setText(MarketingToolUtils.isCallCapture(data.getName()) ? R.string.message_marketer_will_contact_you_to_verify_content : R.string.message_marketer_will_update_content_for_this_tool);
                d.show();
                bindPrice();
            }
        });
        // Backing out of the dialog undoes the selection and drops the sponsor coupon that was
        // applied.
        dlg.setOnCancelListener(dialog -> {
            data.setSponsorEditable(false);
            data.setSelected(false);
            data.setSponsorApplied(null);
            marketingToolAdapter.notifyDataSetChanged();
        });
        dlg.getMessage().setText(R.string.message_marketing_content_confirm);
        dlg.getYesButton().setText(R.string.message_I_will_provide_content);
        dlg.getNoButton().setText(R.string.message_marketer_can_place_content_on_my_behalf);
        dlg.show();
    }

    /**
     * Routes a tool to its editor by its type, which MarketingToolUtils reads from the name. A
     * sponsor-editable tool only gets the message that the marketer handles it. Otherwise a tool
     * with an id opens its edit flow, and one without an id is created first and opens its input
     * flow. Created tools are set to unselected until the editor returns OK, and onResultOk
     * selects them. A cancel result from the input flow resets the tool in onResultCanceled.
     */
    private void createOrUpdateTool(final MarketingTool data, boolean newFlyerFormSponsorInvitation) {
        final String inscomCoId = detail.getInscomInfo().getId();
        if (data.isSponsorEditable()) {
            ConfirmDialog d = new ConfirmDialog(getActivity());
            d.getMessage().setText(MarketingToolUtils.isCallCapture(data.getName()) ? R.string.message_marketer_will_contact_you_to_verify_content : R.string.message_marketer_will_update_content_for_this_tool);
            d.show();
        } else if (MarketingToolUtils.isScanBoard(data.getName())) {
            if (!StringUtils.isBlankOrNull(data.getId())) {
                new RequestGetQrCodeDetail(getActivity(), null, data.getId(), null) {
                    @Override
                    protected void onSuccess(QrCodeDetail item) {
                        super.onSuccess(item);
                        startActivityForResult(new Intent(getActivity(), QrCodeEditorActivity.class).putExtra("data", item), REQUEST_EDIT_QR_CODE);
                    }
                }
                .executeRequest();
            } else {
                // Creates a QR code record tied to the order's address and coordinates; the
                // request cannot be cancelled by the user.
                new RequestPostCreateTempQrCode(getActivity(), inscomCoId, detail.getAddress(), detail.getLatitude(), detail.getLongitude()) {
                    @Override
                    protected void onSuccess(QrCodeDetail item) {
                        super.onSuccess(item);
                        startActivityForResult(new Intent(getActivity(), QrCodeEditorActivity.class).putExtra("data", item), REQUEST_INPUT_QR_CODE);
                        data.setSelected(false);
                    }
                }
                .setCancelable(false)
                .executeRequest();
            }
        } else if (MarketingToolUtils.isCallCapture(data.getName())) {
            if (!StringUtils.isBlankOrNull(data.getId())) {
                new RequestGetCallCaptureDetail(getActivity(), data.getId()) {
                    @Override
                    protected void onSuccess(CallCaptureDetail item) {
                        super.onSuccess(item);
                        // A null detail opens nothing.
                        if (item != null) {
                            startActivityForResult(new Intent(getActivity(), CallCaptureEditActivity.class).putExtra("data", item), REQUEST_EDIT_CALLCAPTURE);
                        }
                    }
                }
                .executeRequest();
            } else {
                new RequestPostCreateCallCapture(getActivity()) {
                    @Override
                    protected void onSuccess(CallCaptureDetail item) {
                        super.onSuccess(item);
                        if (item != null) {
                            // The new id is stored on the tool at once; cancelling the input
                            // editor clears it again in onResultCanceled.
                            data.setId(item.getId());
                            startActivityForResult(new Intent(getActivity(), CallCaptureEditActivity.class).putExtra("data", item), REQUEST_INPUT_CALLCAPTURE);
                            data.setSelected(false);
                        }
                    }
                }
                .setCancelable(false)
                .executeRequest();
            }
        } else if (MarketingToolUtils.isFlyer(data.getName())) {
            if (!StringUtils.isBlankOrNull(data.getId())) {
                startActivityForResult(FlyerEditActivity.buildEditFlyerIntent(
                        getActivity(),
                        inscomCoId,
                        data.getId(),
                        data.getDemoLink(),
                        null,
                        data.getPrice(),
                        data.getPriceOption()
                        ),
                        REQUEST_EDIT_FLYER);
            } else {
                // newFlyerFormSponsorInvitation tells the flyer editor whether this flyer comes
                // from the sponsor invitation flow.
                startActivityForResult(FlyerEditActivity.buildNewFlyerIntent(
                        getActivity(),
                        inscomCoId,
                        null, newFlyerFormSponsorInvitation
                        ),
                        REQUEST_INPUT_FLYER);
                data.setSelected(false);
            }
        } else if (MarketingToolUtils.isVirtualOpenHouse(data.getName())) {
            // Passes the tool's current categories so that earlier level choices are shown; the
            // result comes back as JSON in onResultOk.
            startActivityForResult(VirtualOpenHouseSelectionActivity.Companion.buildIntent(getContext(),
                                                                                           data.getVirtualOpenHouseCategories()), REQUEST_VIRTUAL_OPEN_HOUSE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied result drops the waiting tool. An empty grant array passes this loop and
        // continues.
        for (int i : grantResults) if (i != PackageManager.PERMISSION_GRANTED) {
            waitingPermissionConfirmTool = null;
            return;
        }
        if (requestCode == 15) {
            if (waitingPermissionConfirmTool != null) {
                // Unlike the ads listener, this path goes straight to the invitation form for
                // every tool type, flyers included.
                showInvitationInputForm(waitingPermissionConfirmTool);
                waitingPermissionConfirmTool = null;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            onResultOk(requestCode, data);
        } else {
            onResultCanceled(requestCode);
        }
        // Prices are rebound after every result, including request codes this fragment does not
        // handle.
        bindPrice();
    }

    /**
     * Only the create flows (flyer input, QR input, call capture input) and virtual open house
     * selection undo the tool on cancel. Cancelling an edit keeps the existing tool as it was.
     * Each branch resets only the first tool of that type in the adapter.
     */
    private void onResultCanceled(int requestCode) {
        if (requestCode == REQUEST_INPUT_FLYER) {
            int len = marketingToolAdapter.getCount();
            for (int i = 0; i < len; i++) {
                final MarketingTool item = marketingToolAdapter.getItem(i);
                if (MarketingToolUtils.isFlyer(item.getName())) {
                    item.setSelected(false);
                    item.setId(null);
                    item.setSponsorEditable(false);
                    item.setPriceOption(null);
                    item.setSponsorApplied(null);
                    item.setInvitationData(null);
                    marketingToolAdapter.notifyDataSetChanged();
                    break;
                }
            }
            marketingToolAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_VIRTUAL_OPEN_HOUSE) {
            int len = marketingToolAdapter.getCount();
            for (int i = 0; i < len; i++) {
                final MarketingTool item = marketingToolAdapter.getItem(i);
                if (MarketingToolUtils.isVirtualOpenHouse(item.getName())) {
                    item.setSelected(false);
                    // Price resets to 0 because the virtual open house price comes only from the
                    // levels chosen in onResultOk.
                    item.setPrice(0);
                    item.setId(null);
                    marketingToolAdapter.notifyDataSetChanged();
                    break;
                }
            }
            marketingToolAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_INPUT_QR_CODE) {
            int len = marketingToolAdapter.getCount();
            for (int i = 0; i < len; i++) {
                final MarketingTool item = marketingToolAdapter.getItem(i);
                if (MarketingToolUtils.isScanBoard(item.getName())) {
                    item.setSelected(false);
                    item.setId(null);
                    item.setSponsorEditable(false);
                    item.setSponsorApplied(null);
                    item.setInvitationData(null);
                    marketingToolAdapter.notifyDataSetChanged();
                    break;
                }
            }
            marketingToolAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_INPUT_CALLCAPTURE) {
            int len = marketingToolAdapter.getCount();
            for (int i = 0; i < len; i++) {
                final MarketingTool item = marketingToolAdapter.getItem(i);
                if (MarketingToolUtils.isCallCapture(item.getName())) {
                    item.setSelected(false);
                    item.setId(null);
                    item.setSponsorEditable(false);
                    item.setSponsorApplied(null);
                    item.setInvitationData(null);
                    marketingToolAdapter.notifyDataSetChanged();
                    break;
                }
            }
            marketingToolAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the editor's output extras onto the first adapter tool of the matching type and marks
     * it selected. The flyer, QR, call capture and virtual open house branches then rebind prices
     * and refresh the pager.
     */
    private void onResultOk(int requestCode, Intent data) {
        if (requestCode == REQUEST_INPUT_FLYER|| requestCode == REQUEST_EDIT_FLYER) {
            String flyerId = data.getStringExtra("flyerId");
            String priceOption = data.getStringExtra("priceOption");
            // A missing price extra counts as 0.
            double price = data.getDoubleExtra("price", 0);
            int len = marketingToolAdapter.getCount();
            for (int i = 0; i < len; i++) {
                final MarketingTool item = marketingToolAdapter.getItem(i);
                if (MarketingToolUtils.isFlyer(item.getName())) {
                    item.setSelected(true);
                    item.setId(flyerId);
                    item.setPrice(price);
                    item.setPriceOption(priceOption);
                    break;
                }
            }
            bindPrice();
            marketingToolAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_EDIT_QR_CODE || requestCode == REQUEST_INPUT_QR_CODE) {
            String code = data.getStringExtra("code");
            int len = marketingToolAdapter.getCount();
            for (int i = 0; i < len; i++) {
                final MarketingTool item = marketingToolAdapter.getItem(i);
                if (MarketingToolUtils.isScanBoard(item.getName())) {
                    item.setSelected(true);
                    item.setId(code);
                    break;
                }
            }
            bindPrice();
            marketingToolAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_PREPAIR_FLYER) {
            String flyerId = data.getStringExtra("flyerId");
            String priceOption = data.getStringExtra("priceOption");
            double price = data.getDoubleExtra("price", 0);

            int len = marketingToolAdapter.getCount();
            for (int i = 0; i < len; i++) {
                final MarketingTool item = marketingToolAdapter.getItem(i);
                if (MarketingToolUtils.isFlyer(item.getName())) {
                    item.setSelected(true);
                    // The earlier price option is kept only when the returned one is blank and the
                    // flyer id is unchanged. A blank option with a different flyer id still
                    // replaces it.
                    if (!StringUtils.isBlankOrNull(priceOption) || !StringUtils.equalsIgnoreCase(flyerId, item.getId())) {
                        item.setPriceOption(priceOption);
                    }
                    item.setId(flyerId);
                    item.setPrice(price);
                    bindPrice();
                    // A prepared flyer goes on to the sponsor invitation form.
                    showInvitationInputForm(item);
                    break;
                }
            }
            marketingToolAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_EDIT_CALLCAPTURE || requestCode == REQUEST_INPUT_CALLCAPTURE) {
            String ccId = data.getStringExtra("ccId");
            int len = marketingToolAdapter.getCount();
            for (int i = 0; i < len; i++) {
                final MarketingTool item = marketingToolAdapter.getItem(i);
                if (MarketingToolUtils.isCallCapture(item.getName())) {
                    item.setSelected(true);
                    item.setId(ccId);
                    break;
                }
            }
            bindPrice();
            marketingToolAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_CONFIRM_SPONSOR) {
            // The web view returns the tool name and the chosen coupon id. Only the first tool
            // whose name matches is checked, and the coupon is applied only if its id matches one
            // of that tool's coupons.
            String toolName = data.getStringExtra("toolName");
            String sponsorId = data.getStringExtra("sponsorId");
            if (inventory.getMarketingTools() == null) return;
            for (MarketingTool tool : inventory.getMarketingTools()) {
                if (!StringUtils.equals(tool.getName(), toolName))continue;
                if (tool.getCoupons() == null)return;
                for (SponsorCoupon coupon : tool.getCoupons()) {
                    if (StringUtils.equals(coupon.getId(), sponsorId)) {
                        tool.setSponsorApplied(coupon);
                        onSponsorSelectedConfirm(tool);
                        marketingToolAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            }
        }   else if (requestCode == REQUEST_VIRTUAL_OPEN_HOUSE) {
            String value = data.getStringExtra("data");
            if (value != null) {
                Gson gson = new Gson();
                // The selection screen returns the whole category array as JSON; Gson rebuilds it.
                VirtualOpenHouseCategory[] cats = gson.fromJson(value, VirtualOpenHouseCategory[].class);
                int len = marketingToolAdapter.getCount();
                for (int i = 0; i < len; i++) {
                    final MarketingTool item = marketingToolAdapter.getItem(i);
                    if (MarketingToolUtils.isVirtualOpenHouse(item.getName())) {
                        double price = getSelectedVohPrice(cats);
                        // The tool counts as selected only when at least one priced level is
                        // chosen; the categories are kept so the levels can be shown again.
                        item.setSelected(price > 0);
                        item.setPrice(price);
                        item.setVirtualOpenHouseCategories(new ArrayList<>(Arrays.asList(cats)));
                        bindPrice();
                        break;
                    }
                }
            }
            marketingToolAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Sums the price of every selected level across all categories and skips categories without
     * levels. Example: two selected levels priced 10 and 15 give 25.
     */
    private double getSelectedVohPrice(VirtualOpenHouseCategory[] cats) {
        double price = 0;
        for (VirtualOpenHouseCategory cat : cats) {
            if (cat.getLevels() == null)continue;
            for (Level catLevel : cat.getLevels()) {
                if (catLevel.isSelected()) {
                    price += catLevel.getPrice();
                }
            }
        }
        return price;
    }

    /**
     * In pay mode, the note input and grid are disabled. The schedule and voice buttons stay
     * enabled, but onClick ignores them while fromEditable is false.
     */
    public void disableFromEdit(boolean disable) {
        fromEditable = !disable;
        textNoteInput.setEnabled(!disable);
        gridList.setEnabled(!disable);
    }

    /**
     * Rebuilds the grid, marketing tools, fee and mode from inventory and paymentOption; bindView
     * runs at start and again after a repair order returns non-zero status. Any exception is only
     * logged, which can leave the views partly bound.
     */
    private void bindView() {
        try {
            // Clearing first lets a rebind start from an empty grid, which lists accessories
            // before signs.
            gridAdapter.setData(null);
            if (inventory.getAccessories() != null) {
                gridAdapter.addData(new ArrayList<>(inventory.getAccessories()));
            }
            List<SignItem> signs = inventory.getAllSigns();
            if (signs != null) {
                gridAdapter.addData(new ArrayList<>(signs));
            }
            gridAdapter.notifyDataSetChanged();

            try {
                UserInfo user = SharedPrefUtil.getUserInfo(getActivity());
                // With no stored user info, the visibility of the marketing section is left
                // unchanged.
                if (user != null) {
                    if (user.isAcceptMarketingTools() && inventory.getMarketingTools() != null && !inventory.getMarketingTools().isEmpty()) {
                        marketingToolAdapter.setIsShowSponsor(false);
                        if (inventory.getMarketingTools() != null) {
                            // The loop stops at the first tool with coupons, which is enough to
                            // turn on the sponsor display.
                            boolean break_flag = false;
                            for (MarketingTool tool : inventory.getMarketingTools()) {
                                if (tool.getCoupons() != null && !tool.getCoupons().isEmpty()) {
                                    marketingToolAdapter.setIsShowSponsor(true);
                                    break_flag = true;
                                }
                                if (break_flag) {
                                    break;
                                }
                            }
                        }
                        marketingToolAdapter.setData(inventory.getMarketingTools());
                        marketingToolAdapter.notifyDataSetChanged();
                        marketingWrapper.setVisibility(View.VISIBLE);
                    } else {
                        marketingWrapper.setVisibility(View.GONE);
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // The fee shown is the order's repair fee plus the inventory surcharge.
            feeValue.setText(StringUtils.getMoneyFormat(detail.getRepairFee() + inventory.getSurchargeFree()));

            if (paymentOption != null) {
                disableFromEdit(true);
                if (paymentOption.isAgentPaymentRequired()) {
                    // Agent cards are appended with addData, while office cards below replace the
                    // list with setData.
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
                paynowButton.setVisibility(View.VISIBLE);
                repairButton.setVisibility(View.GONE);
            } else {
                disableFromEdit(false);
                paynowButton.setVisibility(View.GONE);
                repairButton.setVisibility(View.VISIBLE);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void showFurtherInfoInputDialogForAccessory(final Accessories item) {
        // The rider text is stored only when the dialog answers 1. The accessory stays selected
        // either way.
        SimpleInputDialog dlg = new SimpleInputDialog(getActivity(), (dialog, which) -> {
            if (which == 1) {
                item.setFurtherInfo(((SimpleInputDialog) dialog).getMessage().getText().toString());
            }
            dialog.dismiss();
        });
        dlg.setDialogTitle("Please enter rider information");
        dlg.getMessage().setInputType(InputType.TYPE_CLASS_TEXT);
        dlg.getYesButton().setText(R.string.string_OK);
        dlg.getNoButton().setText(R.string.string_Cancel);
        dlg.show();
    }

    /**
     * Toggles the tapped item. Selecting a sign deselects the one chosen before; for example, with
     * sign A selected, tapping B selects B and clears A. Accessories can be selected together, and
     * one that needs extra info asks for it when selected. An item that becomes selected is
     * scrolled toward the middle of the view.
     */
    @Override
    public void onItemClick(FlatGridView adapterView, View view, int position) {
        try {
            IBaseOrderDetailItemObject item = (IBaseOrderDetailItemObject) gridAdapter.getItem(position);
            item.setSelected(!item.isSelected());
            if (item instanceof SignItem) {
                if (item.isSelected()) {
                    if (currentSignSelected != null && currentSignSelected != item) {
                        currentSignSelected.setSelected(false);
                    }
                    currentSignSelected = (SignItem) item;
                } else {
                    if (item == currentSignSelected) {
                        currentSignSelected = null;
                    }
                }
            } else if (item instanceof Accessories) {
                Accessories a = (Accessories) item;
                if (a.isSelected() && a.isInfoNeeded()) {
                    showFurtherInfoInputDialogForAccessory(a);
                }
            }
            gridAdapter.notifyDataSetChanged();
            bindPrice();
            if (item.isSelected()) {
                getParentActivity().scrollTo(view, view.getHeight()/2);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Shows two totals: the selected grid items, and the selected tools net of their sponsor. Each
     * label is hidden when its total is not above zero. Example: a tool priced 30 with sponsor
     * price -10 adds 20. Unlike getRepairValue, a tool's net is not raised to zero here.
     */
    private void bindPrice() {
        List<IBaseOrderDetailItemObject> list = gridAdapter.getSelectedItem();
        double total = 0;
        if (list != null) {
            for (IBaseOrderDetailItemObject i : list) {
                total += i.getPrice();
            }
        }
        if (total > 0) {
            additionalItemPrice.setText(StringUtils.setTextStyle(StringUtils.getMoneyFormat(total), getResources().getColor(R.color.base_price_color)));
            additionalItemPrice.setVisibility(View.VISIBLE);
        } else {
            additionalItemPrice.setVisibility(View.GONE);
        }
        total = 0;
        ArrayList<MarketingTool> selectedList = marketingToolAdapter.getSelectedItems();
        if (selectedList != null) {
            for (MarketingTool i : selectedList) {
                total += i.getPrice() - Math.abs(i.getSponsorAppliedPrice());
            }
        }
        if (total > 0) {
            marketingPrice.setText(StringUtils.getMoneyFormat(total));
            marketingPrice.setVisibility(View.VISIBLE);
        } else {
            marketingPrice.setVisibility(View.GONE);
        }
    }

    /**
     * Checks that each card paymentOption requires was chosen. When a chosen card has a blank card
     * id, payment posts at once; otherwise the purchase dialog asks for confirmation first and
     * shows getRepairValue as the amount.
     */
    private void doSubmitPaynow(CreditCard agentCard, CreditCard officeCard) {
        if (paymentOption.isAgentPaymentRequired() && agentCard == null) {
            ToastUtils.showShortToast(getActivity(),
                    R.string.message_Select_your_card);
            return;
        }
        if (paymentOption.isOfficePaymentRequired() && officeCard == null) {
            ToastUtils.showShortToast(getActivity(),
                    R.string.message_Select_Office_card);
            return;
        }
        if ((agentCard != null && StringUtils.isBlankOrNull(agentCard.getCardId()))
                || (officeCard != null && StringUtils.isBlankOrNull(officeCard.getCardId()))) {
            new RequestPostPaynow(getActivity(), paymentOption.getId(), agentCard, officeCard) {
                @Override
                public void onCreditCardUpdated() {
                    // Only the agent list refreshes when the request reports that a card changed.
                    if (agentCardAdapter != null) {
                        agentCardAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                protected void onSuccess(String message) {
                    super.onSuccess(message);
                    ToastUtils.showShortToast(getActivity(),
                            R.string.message_Payment_successful);
                    // Resets the stored order-list cache time to 0 before leaving the activity.
                    SharedPrefUtil.saveLong(getActivity(), "KEY_TIME_CACHED_ORDER_LIST", 0);
                    getParentActivity().finish();
                }
            }.executeRequest();
        } else {
            new PurchaseConfirmDialog(getActivity(), officeCard, agentCard, getRepairValue()) {
                @Override
                protected void onPayConfirmed() {
                    new RequestPostPaynow(getActivity(), paymentOption.getId(), agentCard, officeCard) {
                        @Override
                        public void onCreditCardUpdated() {
                            if (agentCardAdapter != null) {
                                agentCardAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        protected void onSuccess(String message) {
                            super.onSuccess(message);
                            ToastUtils.showShortToast(getActivity(),
                                    R.string.message_Payment_successful);
                            SharedPrefUtil.saveLong(getActivity(), "KEY_TIME_CACHED_ORDER_LIST", 0);
                            getParentActivity().finish();
                        }
                    }.executeRequest();
                }

                @Override
                protected void onPayDenined() {
                    super.onPayDenined();
                    try {
                        if (officeCard != null) {
                            officeCard.setCardSelected(false);
                        }
                        if (agentCard != null) {
                            agentCard.setCardSelected(false);
                        }
                        officeCardAdapter.notifyDataSetChanged();
                        agentCardAdapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        //Just ignored
                    }
                }
            }.show();
        }
    }

    /**
     * Posts the repair order once any voice upload has finished, a note is present and a schedule
     * option is chosen. On success, it grants edit rights for the selected tools and either
     * finishes the activity or switches to pay mode.
     */
    private void doCreateRepairOrder() {
        if (voiceUploading != null) {
            // The task is cleared after the retry so it cannot run again after a later upload.
            afterUploadTask = () -> {
                doCreateRepairOrder();
                afterUploadTask = null;
            };
            ToastUtils.showShortToast(getActivity(), R.string.message_Waiting_voice_note_upload);
            return;
        }
        // Either a text note or an uploaded voice note is enough.
        if (StringUtils.isBlank(textNoteInput.getText()) && StringUtils.isBlank(uploadedVoiceNote)) {
            ToastUtils.showShortToast(getActivity(),
                    R.string.message_Note_is_required);
            return;
        }
        if (!asapButton.isSelected() && !notBeforeButton.isSelected() && !rushOrderButton.isSelected()) {
            ToastUtils.showShortToast(getActivity(),
                    R.string.message_Please_select_when_you_want_to_repair);
            return;
        }
        long time = 0;
        try {
            if (notBeforeButton.isSelected()) {
                // A missing or non-Long tag throws; the error is logged and time stays 0.
                time = (Long) notBeforeButton.getTag();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // The accessory list stays null when no accessory is selected, while the sign id list is
        // always created.
        List<Accessories> accectoryList = null;
        List<String> signIdList = new ArrayList<String>();
        List<IBaseOrderDetailItemObject> list = gridAdapter.getSelectedItem();
        if (list != null) {
            for (IBaseOrderDetailItemObject i : list) {
                if (i instanceof Accessories) {
                    if (accectoryList == null) {
                        accectoryList = new ArrayList<>();
                    }
                    accectoryList.add((Accessories) i);
                } else if (i instanceof SignItem) {
                    if (signIdList == null) {
                        signIdList = new ArrayList<>();
                    }
                    signIdList.add(i.getId());
                }
            }
        }
        String note = textNoteInput.getText().toString();
        if (StringUtils.isBlank(note)) {
            // With only a voice note, this fixed text is sent as the note.
            note = "voice note";
        }
        ArrayList<MarketingTool> selectedItems = marketingToolAdapter.getSelectedItems();
        new RequestPostRepairOrder(getActivity(), detail.getCode(), note, uploadedVoiceNote, signIdList, accectoryList, selectedItems, time) {
            @Override
            protected void onSuccess(PaymentOption item) {
                ToastUtils.showShortToast(getActivity(),
                        R.string.message_New_repair_order_created);
                super.onSuccess(item);
                paymentOption = item;
                // Runs without a waiting dialog, and its result is not awaited before the status
                // check.
                new RequestPostGrantMarketingToolEdit(getActivity(), item.getId(), selectedItems).disableWaitingDialog().executeRequest();
                SharedPrefUtil.saveLong(getActivity(), "KEY_TIME_CACHED_ORDER_LIST", 0);
                // Status 0 means no payment step follows, so the activity closes. Any other status
                // goes to pay mode.
                if (item.getStatus() == 0) {
                    getParentActivity().finish();
                } else {
                    bindView();
                    try {
                        getParentActivity().postScrollToBottom();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }.executeRequest();
    }

    /**
     * Total of the selected grid items plus each selected tool's net after its sponsor, with each
     * tool's net floored at 0. Example: price 30 with sponsor 40 adds 0, not -10. It is the amount
     * shown in the purchase confirmation.
     */
    public double getRepairValue() {
        double total = 0;
        List<IBaseOrderDetailItemObject> list = gridAdapter.getSelectedItem();
        if (list != null) {
            for (IBaseOrderDetailItemObject i : list) {
                total += i.getPrice();
            }
        }
        ArrayList<MarketingTool> selectedItems = marketingToolAdapter.getSelectedItems();
        if (selectedItems != null) {
            for (MarketingTool item : selectedItems) {
                total += Math.max(item.getPrice() - Math.abs(item.getSponsorAppliedPrice()), 0);
            }
        }

        return total;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the FileUtils temp storage when the fragment is destroyed.
        FileUtils.clearTemp();
    }

    /**
     * Returns null when detail or its inscom info is missing.
     */
    public String getInscomId() {
        if (detail != null && detail.getInscomInfo() != null) {
            return detail.getInscomInfo().getId();
        }
        return null;
    }
    /**
     * Lists a tool's sponsor coupons. Tapping one opens the coupon's website in WebViewActivity
     * along with a confirm message; the chosen coupon comes back under REQUEST_CONFIRM_SPONSOR.
     * The bottom button skips sponsorship and goes straight to the tool editor.
     */
    private void showExistCouponSelections(View v, final MarketingTool tool) {
        final ListSelectionDialog dialog = new ListSelectionDialog(getActivity(), getResources().getDimensionPixelSize(R.dimen.dialog_min_width_small));
        MarketingToolSponsorAdapter adapter = new MarketingToolSponsorAdapter(v.getContext(), tool.getCoupons(), MarketingToolUtils.isFlyer(tool.getName()));
        adapter.setToolPrice(tool.getPrice());
        adapter.setToolName(tool.getName());
        dialog.setAdapter(adapter);
        dialog.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
            // Does nothing if the coupons were removed since the list was shown.
            if (tool.getCoupons() == null) return;
            dialog.dismiss();
            SponsorCoupon coupon = tool.getCoupons().get(position);
            StringBuilder confirmMessage = new StringBuilder(getString(R.string.string_APPLY));
            confirmMessage.append(" ").append(StringUtils.getMoneyFormat(coupon.getValue()));
            // The message changes when the coupon covers the whole price of a tool that is not a
            // flyer. Example: price 20 with coupon 25 shows the co-marketer text instead of "APPLY
            // 25".
            if ((!MarketingToolUtils.isFlyer(tool.getName()) && tool.getPrice() <= coupon.getValue())) {
                confirmMessage = new StringBuilder(getString(R.string.message_Use_co_marketer));
            }
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", coupon.getWebsite())
                .putExtra("confirmMessage", confirmMessage.toString());
            intent.putExtra("sponsorId", coupon.getId());
            intent.putExtra("toolName", tool.getName());
            startActivityForResult(intent, REQUEST_CONFIRM_SPONSOR);
        });
        dialog.getButton().setOnClickListener(v1 -> {
            dialog.dismiss();
            createOrUpdateTool(tool, false);
        });
        // The header and button text come from the tool when it sets them; otherwise the default
        // button text is used.
        if (!StringUtils.isBlankOrNull(tool.getSelectSponorHeader())) {
            dialog.getHeader().setVisibility(View.VISIBLE);
            dialog.getHeader().setText(tool.getSelectSponorHeader());
        }
        if (!StringUtils.isBlankOrNull(tool.getCouponIgnoreMessage())) {
            dialog.getButton().setText(tool.getCouponIgnoreMessage());
        } else {
            dialog.getButton().setText(R.string.message_I_dont_want_a_sponsor);
        }
        dialog.getList().setDivider(new ColorDrawable(Color.TRANSPARENT));
        dialog.getList().setBackgroundColor(CompatUtils.getColor(getActivity(), R.color.base_blank_background));
        dialog.show();
    }
    /**
     * Handles taps on tool cards. An unselected tool with coupons opens the coupon picker, and one
     * without coupons goes straight to the editor. A selected tool gets an Edit or Remove menu.
     */
    private class MarketingToolClickHandler implements AbsBaseAdapter.onRecycleItemClickListener<MarketingTool> {
        @Override
        public void onItemClick(View v, int position, final MarketingTool data) {
            if (!data.isSelected() && data.haveCouponList()) {
                showExistCouponSelections(v, data);
            } else {
                if (!data.isSelected()) {
                    createOrUpdateTool(data, false);
                } else {
                    bindPrice();
                    final ListSelectionDialog dialog = new ListSelectionDialog(getActivity()) {
                        @Override
                        protected void onCancel() {
                            // Cancelling the menu keeps the tool selected.
                            super.onCancel();
                            data.setSelected(true);
                            marketingToolAdapter.notifyDataSetChanged();
                        }
                    };
                    final List<String> menuList = new ArrayList<>();
                    // Edit is offered only to tools the user edits, and never to flyers. Remove is
                    // always offered.
                    if (!data.isSponsorEditable()) {
                        if (!MarketingToolUtils.isFlyer(data.getName())) {
                            menuList.add(getString(R.string.string_Edit));
                        }
                    }
                    menuList.add(getString(R.string.string_Remove));
                    dialog.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_simple_list, menuList));
                    dialog.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, menuPosition, id) -> {
                        dialog.dismiss();
                        // Menu entries are matched by their displayed strings, so the labels here
                        // must match the ones added above.
                        if (menuList.get(menuPosition).equals(getString(R.string.string_Edit))) {
                            createOrUpdateTool(data, false);
                            data.setSelected(true);
                        } else if (menuList.get(menuPosition).equals(getString(R.string.string_Remove))) {
                            // Removing clears the id, sponsor, invitation and every virtual open
                            // house level choice, so a later selection starts from nothing.
                            data.setSelected(false);
                            data.setId(null);
                            data.setSponsorEditable(false);
                            data.setSponsorApplied(null);
                            data.setInvitationData(null);
                            ArrayList<VirtualOpenHouseCategory> virtualOpenHouseCategories = data.getVirtualOpenHouseCategories();
                            if (virtualOpenHouseCategories != null) for (VirtualOpenHouseCategory category : virtualOpenHouseCategories) {
                                if (category.getLevels() == null)continue;
                                for (Level catLevel : category.getLevels()) {
                                    catLevel.setSelected(false);
                                }
                            }

                            marketingToolAdapter.notifyDataSetChanged();
                            bindPrice();
                        }
                    });
                    // The menu cannot be dismissed by tapping outside it, so the user has to
                    // choose an entry or back out, which runs onCancel.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        }
    }
}
