/*
 * Drives the second step of an order: the user picks a sign panel from a paged carousel, one
 * signpost, any number of accessories and marketing tools, and sees a running total for each
 * group. onActivityCreated builds the adapters and calls loadPageData, which reuses the parent
 * activity's cached inventory or fetches it, then runs initToolLayout, bindView, bindConfigData
 * and updatePriceInfo in that order. Choices are written into the parent activity's shared submit
 * data, and each item's own selected flag is kept in step with it. Marketing tools and new signs
 * are made in child activities whose results return through onActivityResult, keyed by the
 * request-code constants; submitForm copies the final choices and moves the parent to tab 2.
 */
package com.jalveria.android.agentapp.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.jalveria.android.agentapp.CallCaptureEditActivity;
import com.jalveria.android.agentapp.CreateOrderActivity;
import com.jalveria.android.agentapp.FlyerEditActivity;
import com.jalveria.android.agentapp.QrCodeEditorActivity;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.VirtualOpenHouseSelectionActivity;
import com.jalveria.android.agentapp.WebViewActivity;
import com.jalveria.android.agentapp.adapter.AbsBaseAdapter;
import com.jalveria.android.agentapp.adapter.AccessoriesSelectAdapter;
import com.jalveria.android.agentapp.adapter.MarketingToolPagerAdapter;
import com.jalveria.android.agentapp.adapter.MarketingToolSponsorAdapter;
import com.jalveria.android.agentapp.adapter.SignpostSelectAdapter;
import com.jalveria.android.agentapp.adapter.holder.MarketingToolItemHolder;
import com.jalveria.android.agentapp.adapter.holder.SignSelectionItemHolder;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.dialog.AddSignToInventoryActivity;
import com.jalveria.android.agentapp.dialog.ConfirmDialog;
import com.jalveria.android.agentapp.dialog.ListSelectionDialog;
import com.jalveria.android.agentapp.dialog.SelectSignProviderDialog;
import com.jalveria.android.agentapp.dialog.SimpleInputDialog;
import com.jalveria.android.agentapp.dialog.ToolSponsorInvitationInputDialog;
import com.jalveria.android.agentapp.dialog.VerticalYesNoDialog;
import com.jalveria.android.agentapp.entity.Accessories;
import com.jalveria.android.agentapp.entity.CallCaptureDetail;
import com.jalveria.android.agentapp.entity.IBaseOrderDetailItemObject;
import com.jalveria.android.agentapp.entity.Inscom;
import com.jalveria.android.agentapp.entity.Level;
import com.jalveria.android.agentapp.entity.MarketingTool;
import com.jalveria.android.agentapp.entity.NewOrderItemData;
import com.jalveria.android.agentapp.entity.NewOrderSubmitPackageData;
import com.jalveria.android.agentapp.entity.OrderDetail;
import com.jalveria.android.agentapp.entity.QrCodeDetail;
import com.jalveria.android.agentapp.entity.SignItem;
import com.jalveria.android.agentapp.entity.SignOrderInfo;
import com.jalveria.android.agentapp.entity.SignProvider;
import com.jalveria.android.agentapp.entity.Signpost;
import com.jalveria.android.agentapp.entity.SponsorCoupon;
import com.jalveria.android.agentapp.entity.ToolInvitationItem;
import com.jalveria.android.agentapp.entity.UserInfo;
import com.jalveria.android.agentapp.entity.VirtualOpenHouseCategory;
import com.jalveria.android.agentapp.feature.signorder.v1.CreateSignActivity;
import com.jalveria.android.agentapp.model.SignEditorModelImpl;
import com.jalveria.android.agentapp.service.request.RequestGetCallCaptureDetail;
import com.jalveria.android.agentapp.service.request.RequestGetOrderInventoryData;
import com.jalveria.android.agentapp.service.request.RequestGetQrCodeDetail;
import com.jalveria.android.agentapp.service.request.RequestGetSignOrderInfo;
import com.jalveria.android.agentapp.service.request.RequestGetSignProviders;
import com.jalveria.android.agentapp.service.request.RequestGetSignTemplateList;
import com.jalveria.android.agentapp.service.request.RequestPostCreateCallCapture;
import com.jalveria.android.agentapp.service.request.RequestPostCreateTempQrCode;
import com.jalveria.android.agentapp.utils.AnimatorUtils;
import com.jalveria.android.agentapp.utils.CompatUtils;
import com.jalveria.android.agentapp.utils.MarketingToolUtils;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;
import com.jalveria.android.agentapp.view.CirclePageIndicator;
import com.jalveria.android.agentapp.view.RatioFrameLayout;
import com.jalveria.android.agentapp.view.sign.SignTemplate;
import com.jalveria.android.agentapp.view.sign.SignTemplateList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the click listener for the footer buttons, the two section labels and the four options
 * on the no-sign page, so onClick switches on the view id for all of them.
 */
public class CreateOrderStep2Fragment extends BaseFragment<CreateOrderActivity> implements View.OnClickListener {
    protected ScrollView          scrollView;
    protected ViewPager           selectSignPager;
    protected CirclePageIndicator selectSignPagerIndicate;

    protected RecyclerView signpostTypeList;
    protected TextView     signpostTotalPrice;

    protected RecyclerView accessoriesList;
    protected TextView     accessoriesTotalPrice;

    protected TextView     maketingToolTotalPrice;
    protected ViewPager    marketingToolList;
    protected View         marketingToolWrapper;

    protected TextView signpostLastAction;
    protected TextView accessoriesLastAction;

    private View accessoriesLabel;
    /**
     * Next button bar. It starts pushed below the screen by the bottom tab height and slides into
     * place once the user has scrolled to the bottom of the marketing tool section.
     */
    private View nextSpan;

    private AccessoriesSelectAdapter accessoriesAdapter;

    private SignPagerAdapter            signAdapter;
    private SignpostSelectAdapter       signpostAdapter;
    private MarketingToolPagerAdapter   marketingToolAdapter;
    /**
     * The parent activity's createSubmitData object, held by reference. Every choice written here
     * is therefore what the parent and the later steps read.
     */
    private NewOrderSubmitPackageData   configData;
    /**
     * Order catalogue for the chosen company and location, set by loadPageData from the parent's
     * cache or a fresh request. bindView and bindConfigData do nothing while it is null.
     */
    public NewOrderItemData             inventory;
    private SelectSignProviderDialog    selectSignProviderDialog;
    private RequestGetSignProviders     signProviderRequest;

    /**
     * Must stay distinct from CreateSignActivity.REQUEST_CREATE_NEW_SIGN (1023), the code used for
     * signs built with a provider. The short constant widens to int in the switch in onResultOk.
     */
    private Runnable                    waitingSignProviderTask;

    /**
     * Page view for the "noSign" sentinel item. SignPagerAdapter inflates it once and then hands
     * back the same view, and the four option fields below are looked up in it each time that page
     * is instantiated. They stay null until the page is first built, which is why
     * clearSignSelection and submitForm check them before use.
     */
    public View        noSignView;
    public TextView    noSignOption1;
    public TextView    noSignOption2;
    public TextView    noSignOption3;
    public TextView    noSignOption4;

    /**
     * Sign built through CreateSignActivity. bindView appends it after the inventory signs, so it
     * stays in the carousel each time the pager list is rebuilt.
     */
    private SignItem createdSign;


    /**
     * Must stay distinct from CreateSignActivity.REQUEST_CREATE_NEW_SIGN (1023), the code used for
     * signs built with a provider. The short constant widens to int in the switch in onResultOk.
     */
    private static final short REQUEST_CONFIRM_SPONSOR = 1005;
    /**
     * Request codes for child activities. onResultOk and onResultCanceled switch on these to find
     * which marketing tool, sign or sponsor flow has returned.
     */
    private static final int   REQUEST_ADD_NEW_SIGN = 1001;
    private static final int   REQUEST_INPUT_QR_CODE = 1002;
    private static final int   REQUEST_INPUT_CALLCAPTURE = 1003;
    private static final int   REQUEST_INPUT_FLYER = 1004;
    private static final int   REQUEST_EDIT_QR_CODE = 1007;
    private static final int   REQUEST_EDIT_CALLCAPTURE = 1008;
    private static final int   REQUEST_EDIT_FLYER = 1009;
    private static final int   REQUEST_PREPAIR_FLYER = 1010;
    private static final int   REQUEST_VIRTUAL_OPEN_HOUSE = 1011;

    /**
     * Tool whose invitation form waits on a permission result. onRequestPermissionsResult opens
     * the form for it on request code 15 when every permission is granted, and drops it when any
     * is refused.
     */
    private MarketingTool waitingPermissionConfirmTool;



    /**
     * Finds the views, sets the header's aspect ratio, makes both lists horizontal and wires the
     * clicks. initToolLayout runs here as well; while inventory is still null it sizes the tool
     * pager without sponsor, demo link or ad rows, and loadPageData runs it again once the data is
     * in.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_new_order_step2_layout, container, false);
        scrollView = (ScrollView) v.findViewById(R.id.activity_select_sign_scrollView);
        RatioFrameLayout ratioLayout = (RatioFrameLayout) v.findViewById(R.id.activity_select_sign_header_ratio);
        ratioLayout.setFrameRatio(getResources().getDimension(R.dimen.order_sign_select_header_ratio));
        selectSignPager = (ViewPager) v.findViewById(R.id.activity_select_sign_pager);
        selectSignPagerIndicate = (CirclePageIndicator) v.findViewById(R.id.activity_select_sign_pager_indicate);
        marketingToolList = (ViewPager) v.findViewById(R.id.activity_select_sign_mrk_tool_list);
        initToolLayout();

        signpostTotalPrice = (TextView) v.findViewById(R.id.activity_select_sign_signpost_total_price);
        accessoriesTotalPrice = (TextView) v.findViewById(R.id.activity_select_sign_accessories_total_price);
        maketingToolTotalPrice = (TextView) v.findViewById(R.id.activity_select_sign_mrk_tool_total_price);
        signpostLastAction = (TextView) v.findViewById(R.id.activity_select_sign_signpost_last_action);
        accessoriesLastAction = (TextView) v.findViewById(R.id.activity_select_sign_accessories_last_action);

        signpostTypeList = (RecyclerView) v.findViewById(R.id.activity_select_sign_signpost_list);
        accessoriesList = (RecyclerView) v.findViewById(R.id.activity_select_sign_accessories_list);
        marketingToolWrapper = v.findViewById(R.id.activity_select_sign_mrk_tool_wrapper);

        signpostTypeList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        accessoriesList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        accessoriesLabel = v.findViewById(R.id.activity_new_order_step2_accessories_lable_span);
        nextSpan = v.findViewById(R.id.activity_new_order_step2_next_button);
        nextSpan.setOnClickListener(this);
        v.findViewById(R.id.activity_new_order_step2_back_button).setOnClickListener(this);

        accessoriesLabel.setOnClickListener(this);
        v.findViewById(R.id.activity_new_order_step2_marketing_tool_lable_span).setOnClickListener(this);

        int btmBarHeight = getResources().getDimensionPixelSize(R.dimen.order_bottom_tab_height);
        // Hides the Next bar by shifting it down by the bottom bar height; the scroll listener
        // below animates it back to 0.
        nextSpan.setTranslationY(btmBarHeight);

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int offset = scrollView.getScrollY();
                double limitY = marketingToolWrapper.getBottom();
                // Fires once the visible bottom edge reaches the wrapper's bottom. Example:
                // scrollY 1200 plus a height of 800 reaches a wrapper bottom of 2000. The bar then
                // slides up over 500 ms and the listener removes itself, so the bar is revealed
                // only once per view.
                if (offset + scrollView.getHeight() >= limitY) {
                    nextSpan.animate().translationY(0).setDuration(500)
                                      .setInterpolator(new AccelerateDecelerateInterpolator())
                                      .start();
                    scrollView.getViewTreeObserver().removeOnScrollChangedListener(this);
                }
            }
        });
        return v;
    }

    /**
     * Sizes the marketing tool pager so one page fits the tool card plus any sponsor button, demo
     * link row and sponsor ad. Each flag is set if any tool needs that row, and adsRatio comes
     * from the last tool that has an ad photo, so every page shares one height.
     */
    private void initToolLayout(){
        int width = SystemUtils.getDisplayWidth(getActivity());
        boolean haveSponsor = false, haveDemoLink = false;
        float adsRatio = 0;

        if (inventory != null && inventory.getMarketingTools() != null) {
            for(MarketingTool tool : inventory.getMarketingTools()) {
                if (tool.getCoupons() != null && !tool.getCoupons().isEmpty()) {
                    haveSponsor = true;
                }

                if (!StringUtils.isBlankOrNull(tool.getDemoLink())) {
                    haveDemoLink = true;
                }

                if (!StringUtils.isBlankOrNull(tool.getToolSponsorAdsPhoto())) {
                    // Width over height of the sponsor ad; the float cast keeps the fraction, so
                    // an ad of 600 by 300 gives 2.0.
                    adsRatio = (float) tool.getToolSponsorAdsWidth() / tool.getToolSponsorAdsHeight();
                }
            }
        }

        marketingToolList.setClipToPadding(false);

        final float ratio = getResources().getDimension(R.dimen.order_marketing_tool_raio);
        final int sponsorHeight = getResources().getDimensionPixelSize(R.dimen.general_button_size_small);
        final int demoLinkHeight = sponsorHeight;
        final int    largeMargin = getResources().getDimensionPixelSize(R.dimen.general_margin_large);

        // Example: width 1080 with largeMargin 48 gives contentWidth 984. An ad ratio of 2.0 then
        // adds 492 px to the height.
        int contentWidth = width - largeMargin - largeMargin;
        int adsHeight = adsRatio == 0 ? 0 : (int) ((float) contentWidth / adsRatio);
        // Total height: the optional sponsor button, two large margins, the card at contentWidth
        // divided by the dimension ratio, the optional demo row (same size as the sponsor button)
        // and the ad height.
        int height = (haveSponsor ? sponsorHeight : 0) + largeMargin + largeMargin + (int) ((float) contentWidth / ratio)
                     + (haveDemoLink ? demoLinkHeight : 0) + adsHeight;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.general_margin), 0, 0);
        marketingToolList.setLayoutParams(params);
        // The left padding equals largeMargin. The right padding is twice that, so the next page
        // peeks in from the right.
        int padding = (width - contentWidth) / 2;
        marketingToolList.setPadding(padding, 0, largeMargin + padding, 0);
    }

    /**
     * Runs once the parent activity exists, so the shared submit data can be read. Adapters are
     * created and their callbacks wired before loadPageData fills them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        configData = getParentActivity().createSubmitData;

        signAdapter = new SignPagerAdapter();
        marketingToolAdapter = new MarketingToolPagerAdapter(getActivity());
        accessoriesAdapter = new AccessoriesSelectAdapter(getActivity());
        signpostAdapter = new SignpostSelectAdapter(getActivity());

        signAdapter.setItemClickListener((view, pos, data) -> onSignSelected(data));
        signpostAdapter.setItemClickListener((view, pos, data) -> onSignPostSelected(pos, data));
        accessoriesAdapter.setItemClickListener((view, pos, data) -> onAccessorySelected(pos, data));
        marketingToolAdapter.setItemClickListener(new MarketingToolClickHandler());
        // Tapping a sponsor ad: flyers open the prepare-flyer screen, whose OK result selects the
        // flyer and then opens the invitation form; every other tool opens the invitation form at
        // once.
        marketingToolAdapter.setAdsListener(data -> {
            if (MarketingToolUtils.isFlyer(data.getName())) {
                startActivityForResult(FlyerEditActivity.buildPrepairFlyerIntent(getActivity(),
                                       configData.getSelectedInscom().getId(), data.getId(), data.getDemoLink(),
                                       null, data.getPrice(), data.getPriceOption()), REQUEST_PREPAIR_FLYER);
            } else {
                showInvitationInputForm(data);
            }
        });


        selectSignPager.setAdapter(signAdapter);
        signpostTypeList.setAdapter(signpostAdapter);
        accessoriesList.setAdapter(accessoriesAdapter);
        marketingToolList.setAdapter(marketingToolAdapter);
        selectSignPagerIndicate.setViewPager(selectSignPager);

        loadPageData();
    }


    /**
     * Rider signs toggle in and out of their own list, so several can be chosen. Any other sign is
     * single-choice: the current choice is cleared first, and the tapped sign becomes the choice
     * unless it was already the choice, so tapping the chosen sign again leaves no sign chosen.
     * That check compares references.
     */
    private void onSignSelected(SignItem data) {
        if (isRiderSign(data)) {
            if (configData.getSelectRiderSigns().contains(data)) {
                configData.removeSelectedRiderSigns(data);
            } else {
                configData.addSelectedRiderSigns(data);
            }
        } else {
            SignItem selectSign = configData.getSelectSign();
            clearSignSelection();

            if (selectSign != data) {
                configData.setSelectSign(data);
            }
        }
        // Resyncs every item's selected flag with configData before the pager redraws.
        bindConfigData();
        signAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter has already changed the flag before this runs, so isSelected == true means the
     * item was just added: it joins the selected set and the label says "Added".
     */
    private void onAccessorySelected(int pos, Accessories ac) {
        // Totals are recomputed first; they read the adapter's selected items, which already
        // reflect the new flag.
        updatePriceInfo();
        accessoriesLastAction.setText(ac.getName());
        accessoriesLastAction.append(" ");

        if (ac.isSelected()) {
            configData.getSelectAccessories().add(ac);
            // Drops extra info left from an earlier selection; the prompt below may set it again.
            ac.setFurtherInfo(null);

            try {
                // Scrolls down until the signpost list sits below its price label and a medium
                // margin, and never scrolls up. Example: list top 900, label 40 and margin 24 give
                // 836; a scrollY of 500 animates to 836, a scrollY of 900 stays put.
                int accessoriesTop = signpostTypeList.getTop();
                int orignLimit     = accessoriesTop - signpostTotalPrice.getHeight()
                                   - getResources().getDimensionPixelSize(R.dimen.general_margin_medium);

                if (orignLimit > scrollView.getScrollY()) {
                    AnimatorUtils.scrollYTo(scrollView, orignLimit, 1f);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }

            accessoriesLastAction.append(getString(R.string.string_Added));
            accessoriesLastAction.setTextColor(CompatUtils.getColor(getActivity(), R.color.base_price_color));
        } else {
            configData.getSelectAccessories().remove(ac);
            accessoriesLastAction.append(getString(R.string.string_Removed));
            accessoriesLastAction.setTextColor(Color.parseColor("#b2b2b2"));
        }

        // Only an accessory that has just been added and needs extra info opens the
        // rider-information prompt.
        if (ac.isSelected() && ac.isInfoNeeded()) {
            showFurtherInfoInputDialogForAccessory(ac);
        }

        // Brings the tapped accessory toward the centre of its row.
        visibleAnimTo(accessoriesList, pos);
    }

    /**
     * Free-text prompt for an accessory. The typed text is stored on the accessory only when which
     * is 1; any other button just dismisses, leaving further info null as onAccessorySelected set
     * it.
     */
    private void showFurtherInfoInputDialogForAccessory(Accessories acs) {
        SimpleInputDialog furtherInputDialog = new SimpleInputDialog(getActivity(), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 1) {
                    String furtherInfo = ((SimpleInputDialog) dialog).getMessage().getText().toString();
                    acs.setFurtherInfo(furtherInfo);
                }
                dialog.dismiss();
            }
        });

        furtherInputDialog.setDialogTitle("Please enter rider information");
        furtherInputDialog.getMessage().setInputType(InputType.TYPE_CLASS_TEXT);
        furtherInputDialog.getYesButton().setText(R.string.string_OK);
        furtherInputDialog.getNoButton().setText(R.string.string_Cancel);
        furtherInputDialog.show();
    }

    /**
     * Signposts are single-choice. The adapter has already flipped the flag, so when it is now
     * set, all flags are cleared, the tapped one is set again and configData records it; when it
     * is now clear, configData records null.
     */
    private void onSignPostSelected(int pos, Signpost sp) {
        if (sp.isSelected()) {
            signpostAdapter.clearSelectedItem();
            sp.setSelected(true);

            int orignLimit = signpostTypeList.getTop() - signpostTotalPrice.getHeight() - getResources().getDimensionPixelSize(R.dimen.general_margin_medium);

            if (orignLimit > scrollView.getScrollY()) {
                AnimatorUtils.scrollYTo(scrollView, orignLimit, 1f);
            }

            configData.setSelectSignpost(sp);
        } else {
            configData.setSelectSignpost(null);
        }

        signpostAdapter.notifyDataSetChanged();
        updatePriceInfo();

        // The label shows the tapped signpost's name followed by Added or Removed, in the price
        // color or the fixed hex color.
        signpostLastAction.setText(sp.getName());
        signpostLastAction.append(" ");

        if (sp.isSelected()) {
            signpostLastAction.append(getString(R.string.string_Added));
            signpostLastAction.setTextColor(CompatUtils.getColor(getActivity(), R.color.base_price_color));
        } else {
            signpostLastAction.append(getString(R.string.string_Removed));
            signpostLastAction.setTextColor(Color.parseColor("#b2b2b2"));
        }

        visibleAnimTo(signpostTypeList, pos);
    }

    /**
     * If an applied sponsor covers the whole price (price minus sponsor price is exactly 0), no
     * invitation is needed and the tool goes straight to its editor. Otherwise the invitation
     * dialog opens, prefilled with any earlier invitation.
     */
    private void showInvitationInputForm(final MarketingTool data) {
        double toolPrice = data.getPrice();

        if (data.getSponsorApplied() != null && (toolPrice - data.getSponsorApplied().getPrice()) == 0) {
            createOrUpdateTool(data, false);
            return;
        }

        final ToolInvitationItem existInvitationData = data.getInvitationData();
        new ToolSponsorInvitationInputDialog(getActivity(), data.getPrice(), existInvitationData) {
            @Override
            protected void onInvitationDone(ToolInvitationItem result) {
                data.setInvitationData(result);

                // A null result only clears the stored invitation. Flyers go to creation with the
                // invitation flag and become sponsor-editable. A changed invitation reopens the
                // editor only when the tool is not sponsor-editable, otherwise just refreshes
                // totals. A first invitation goes on to the content-ownership prompt.
                if (result != null) {
                    if (MarketingToolUtils.isFlyer(data.getName())) {
                        createOrUpdateTool(data, true);
                        data.setSponsorEditable(true);
                        marketingToolAdapter.notifyDataSetChanged();
                    } else if (existInvitationData != null) {
                        if (!data.isSponsorEditable()) {
                            createOrUpdateTool(data, false);
                        } else {
                            updatePriceInfo();
                        }
                    } else {
                        onSponsorSelectedConfirm(data);
                    }
                }
            }
        }.show();
    }

    /**
     * Dispatches on the tool's name to its editor. A sponsor-editable tool is not opened; the user
     * only gets a notice that the marketer will contact them (call capture) or update the content
     * (any other tool). withInvitation matters only for flyers, and a name that matches none of
     * the four kinds does nothing.
     */
    private void createOrUpdateTool(MarketingTool data, boolean withInvitation) {
        final String companyId = configData.getSelectedInscom().getId();
        String toolName        = data.getName();

        if (data.isSponsorEditable()) {
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());

            confirmDialog.getMessage()
                         .setText(MarketingToolUtils.isCallCapture(toolName)? R.string.message_marketer_will_contact_you_to_verify_content
                                                                            : R.string.message_marketer_will_update_content_for_this_tool);




            confirmDialog.show();
            return;
        }

        // Each kind's helper checks the tool's id: an id means edit an existing record, none means
        // create one first.
        if (MarketingToolUtils.isScanBoard(toolName)) {
            addOrEditScanBoard(data, companyId);
        } else if (MarketingToolUtils.isCallCapture(toolName)) {
            addOrEditCallCapture(data);
        } else if (MarketingToolUtils.isFlyer(toolName)) {
            addOrEditFlyer(data, withInvitation, companyId);
        } else if (MarketingToolUtils.isVirtualOpenHouse(toolName)) {
            addOrEditVirtualOpenHouse(data);
        }
    }

    /**
     * Opens the category picker with the tool's current categories. getContext is null when the
     * fragment is detached, and then nothing opens.
     */
    private void addOrEditVirtualOpenHouse(MarketingTool data) {
        if (getContext() != null) {
            startActivityForResult(VirtualOpenHouseSelectionActivity.Companion.buildIntent(getContext(),data.getVirtualOpenHouseCategories()), REQUEST_VIRTUAL_OPEN_HOUSE);
        }
    }

    /**
     * With an id the existing flyer is edited; without one a new flyer is started under
     * REQUEST_INPUT_FLYER.
     */
    private void addOrEditFlyer(MarketingTool data, boolean withInvitation, String companyId) {
        if (!StringUtils.isBlankOrNull(data.getId())) {//EDIT
            startActivityForResult(FlyerEditActivity.buildEditFlyerIntent(getActivity(), companyId, data.getId(),
                                   data.getDemoLink(), null, data.getPrice(), data.getPriceOption()), REQUEST_EDIT_FLYER);
        } else {//NEW
            startActivityForResult(FlyerEditActivity.buildNewFlyerIntent(getActivity(), companyId, null, withInvitation), REQUEST_INPUT_FLYER);
            // The new flyer stays unselected until the editor returns OK; a cancel also clears its
            // id, price option, sponsor and invitation in onResultCanceled.
            data.setSelected(false);
        }
    }

    /**
     * Editing fetches the detail by id and opens the editor with it. Creating posts a new record,
     * stores its id at once and opens the editor; the tool stays unselected until the editor
     * reports OK, and a null result opens nothing.
     */
    private void addOrEditCallCapture(MarketingTool data) {
        if (!StringUtils.isBlankOrNull(data.getId())) {//EDIT
            new RequestGetCallCaptureDetail(getActivity(), data.getId()) {
                @Override
                protected void onSuccess(CallCaptureDetail result) {
                    super.onSuccess(result);

                    if (result != null) {
                        startActivityForResult(new Intent(CreateOrderStep2Fragment.this.getActivity(), CallCaptureEditActivity.class).putExtra("data", result),
                                               REQUEST_EDIT_CALLCAPTURE);
                    }
                }
            }.executeRequest();
        } else {//CREATE NEW
            // setCancelable(false) keeps the user from dismissing the create request partway
            // through.
            new RequestPostCreateCallCapture(getActivity()) {
                @Override
                protected void onSuccess(CallCaptureDetail result) {
                    super.onSuccess(result);

                    if (result != null) {
                        data.setId(result.getId());
                        startActivityForResult(new Intent(CreateOrderStep2Fragment.this.getActivity(), CallCaptureEditActivity.class).putExtra("data", result),
                                               REQUEST_INPUT_CALLCAPTURE);
                        data.setSelected(false);
                    }
                }
            }.setCancelable(false).executeRequest();
        }
    }

    /**
     * Editing fetches the code's detail by id; creating posts a temporary code built from the
     * company and the order's address and coordinates. Either way the editor opens with the
     * result, and a new code's id is only stored when the editor returns it.
     */
    private void addOrEditScanBoard(MarketingTool data, String companyId) {
        if (!StringUtils.isBlankOrNull(data.getId())) {//EDIT
            new RequestGetQrCodeDetail(getActivity(), null, data.getId(), null) {
                @Override
                protected void onSuccess(QrCodeDetail result) {
                    super.onSuccess(result);

                    startActivityForResult(new Intent(CreateOrderStep2Fragment.this.getActivity(), QrCodeEditorActivity.class).putExtra("data", result),
                                           REQUEST_EDIT_QR_CODE);
                }
            }.executeRequest();
        } else {//CREATE NEW
            // The new tool is unselected until REQUEST_INPUT_QR_CODE comes back OK with its code.
            new RequestPostCreateTempQrCode(getActivity(), companyId, configData.getAddress(), configData.getLatitude(), configData.getLongitude()) {
                @Override
                protected void onSuccess(QrCodeDetail result) {
                    super.onSuccess(result);

                    startActivityForResult(new Intent(CreateOrderStep2Fragment.this.getActivity(), QrCodeEditorActivity.class).putExtra("data", result),
                            REQUEST_INPUT_QR_CODE);

                    data.setSelected(false);
                }
            }.setCancelable(false).executeRequest();
        }
    }

    /**
     * Scrolls the horizontal list so the child at pos ends centred; exceptions, such as a missing
     * layout manager, are only logged, and a null child means no scroll.
     */
    private void visibleAnimTo(RecyclerView list, int pos) {
        try {
            RecyclerView.LayoutManager lm = list.getLayoutManager();
            View target = lm.getChildAt(pos);
            if (target != null) {
                // Example: child left 700, width 200 and list width 1080 give 700 + 100 - 540 =
                // 260 px to the right.
                list.smoothScrollBy(target.getLeft() + target.getWidth() / 2 - list.getWidth() / 2, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the parent's cached inventory when there is one; otherwise requests it for the company
     * and coordinates and caches the result in the parent, so coming back to this step does not
     * fetch again. Both paths run the same five steps in one order: bindView must come before
     * bindConfigData, which reads the sign adapter's data, and before scrollToLastSelectedSign,
     * which scans it.
     */
    private void loadPageData() {
        try {
            if (getParentActivity().inventoryData != null) {
                inventory = getParentActivity().inventoryData;
                initToolLayout();
                bindView();
                bindConfigData();
                updatePriceInfo();
                scrollToLastSelectedSign();
            } else {
                new RequestGetOrderInventoryData(getActivity(), null,
                                                 configData.getSelectedInscom().getId(),
                                                 configData.getLatitude(), configData.getLongitude(), "up") {
                    @Override
                    protected void onSuccess(NewOrderItemData result) {
                        super.onSuccess(result);
                        inventory = result;
                        // The response's hashed key is kept in the submit data alongside the
                        // choices.
                        configData.setHakedKey(result.getHaskedKey());
                        getParentActivity().inventoryData = result;
                        initToolLayout();
                        bindView();
                        bindConfigData();
                        updatePriceInfo();
                        scrollToLastSelectedSign();
                    }
                }.executeRequest();
            }
        } catch(Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Writes selected flags onto inventory items from configData. When an existing order is being
     * edited (editorInfo present), the flags come from that order's items and tools instead, and
     * the first three lists are copied into raw ArrayLists so the generic updateSelection accepts
     * them with the order's item list. Matching uses contains, so it follows each item's equals.
     */
    private void bindConfigData() {
        if (configData != null && inventory != null) {
            List<SignItem> officeSigns = inventory.getOfficeSigns();
            List<SignItem> agentSigns  = inventory.getAgentSigns();
            List<SignItem> riderSigns  = inventory.getRiderSigns();
            OrderDetail    editorInfo  = configData.getEditorInfo();

            if (editorInfo != null) {
                updateSelection(new ArrayList(signAdapter.getData()),
                                editorInfo.getItems());
                updateSelection(new ArrayList(inventory.getSignPosts()),
                                editorInfo.getItems());
                updateSelection(new ArrayList(inventory.getAccessories()),
                                editorInfo.getItems());
                updateSelection(inventory.getMarketingTools(),
                                editorInfo.getMarketingTool());
            } else {
                // Agent and office signs are merged and matched against the single chosen sign;
                // rider signs are matched against their own list.
                updateSelection(riderSigns, configData.getSelectRiderSigns());

                List<SignItem> mainSign    = new ArrayList<>();
                SignItem       currSign    = configData.getSelectSign();

                if (agentSigns != null) {
                    mainSign.addAll(agentSigns);
                }

                if (officeSigns != null) {
                    mainSign.addAll(officeSigns);
                }

                updateSelection(mainSign, currSign);
                updateSelection(inventory.getSignPosts(), configData.getSelectSignpost());
                updateSelection(inventory.getAccessories(), configData.getSelectAccessories());
                updateSelection(inventory.getMarketingTools(), configData.getSelectedMarketingTools());
            }
        }
    }

    /**
     * Posts the page change so it runs after the pager has laid out the new data. -1 means no sign
     * is selected and the pager stays put.
     */
    private void scrollToLastSelectedSign() {
        final int targetPos = signAdapter.lastSelectedIndex();

        if (targetPos != -1) {
            selectSignPager.post(() -> {
                selectSignPager.setCurrentItem(targetPos, true);
                signAdapter.notifyDataSetChanged();
            });
        }
    }

    /**
     * Wraps one chosen item as a one-element list, or an empty list for null, so null clears every
     * flag in the target list.
     */
    private <T extends IBaseOrderDetailItemObject> void updateSelection(List<T> targetList, T cur) {
        updateSelection(targetList, cur != null ? Collections.singletonList(cur) : Collections.emptyList());
    }

    /**
     * Sets each item's flag to whether curs contains it, so any item not in curs is unselected and
     * a null curs unselects every item. A null target list is skipped.
     */
    private <T extends IBaseOrderDetailItemObject> void updateSelection(List<T> targetList, List<T> curs) {
        if (targetList == null) { return; }

        for(T item : targetList) {
            item.setSelected(curs != null && curs.contains(item));
        }
    }

    /**
     * Rebuilds the sign pager list in a fixed order: agent, office and rider signs, then any
     * created sign, then the "noSign" page, which is always last. submitForm relies on that when
     * it jumps to the final page, and onSignAdded's index relies on agent signs coming before
     * office signs.
     */
    protected void bindView() {
        if (inventory == null) {
            return;
        }

        signAdapter.setData(inventory.getAgentSigns());
        signAdapter.addData(inventory.getOfficeSigns());
        signAdapter.addData(inventory.getRiderSigns());

        if (createdSign != null) {
            signAdapter.addData(createdSign);
        }

        // Sentinel item; instantiateItem shows the no-sign options page for it.
        signAdapter.addData(new SignItem().setId("noSign"));
        signpostAdapter.setData(inventory.getSignPosts());
        accessoriesAdapter.setData(inventory.getAccessories());

        signAdapter.notifyDataSetChanged();
        signpostAdapter.notifyDataSetChanged();
        accessoriesAdapter.notifyDataSetChanged();
        selectSignPagerIndicate.notifyDataSetChanged();

        // The tool section appears only for a stored user who accepts marketing tools when the
        // inventory has tools; the sponsor column is shown if any tool has coupons. With no stored
        // user, visibility is left as it was.
        try {
            final UserInfo user = SharedPrefUtil.getUserInfo(getActivity());

            if (user != null) {
                if (user.isAcceptMarketingTools() && inventory.getMarketingTools() != null && !inventory.getMarketingTools().isEmpty()) {
                    marketingToolAdapter.setIsShowSponsor(false);

                    if (inventory.getMarketingTools() != null) {
                        for(MarketingTool tool : inventory.getMarketingTools()) {
                            if (tool.getCoupons() != null && !tool.getCoupons().isEmpty()) {
                                marketingToolAdapter.setIsShowSponsor(true);
                                break;
                            }
                        }
                    }

                    marketingToolAdapter.setData(inventory.getMarketingTools());
                    marketingToolAdapter.notifyDataSetChanged();
                    marketingToolList.setVisibility(View.VISIBLE);
                    marketingToolWrapper.setVisibility(View.VISIBLE);
                } else {
                    // The list leaves the layout while the wrapper turns INVISIBLE and keeps its
                    // space.
                    marketingToolList.setVisibility(View.GONE);
                    marketingToolWrapper.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        updatePriceInfo();
    }

    /**
     * Recomputes the three totals from the adapters' current selected items, not from configData.
     * A zero total is drawn in the fixed hex color, any other in the price color.
     */
    private void updatePriceInfo() {
        Signpost selectSignpost = signpostAdapter.getSelectedItem();
        double signpostPrice = selectSignpost != null ? selectSignpost.getPrice() : 0;

        if (signpostPrice == 0) {
            signpostTotalPrice.setTextColor(Color.parseColor("#b2b2b2"));
        } else {
            signpostTotalPrice.setTextColor(CompatUtils.getColor(getActivity(), R.color.base_price_color));
        }

        signpostTotalPrice.setText(StringUtils.getMoneyFormat(signpostPrice));

        double accessoriesPriceTotal = 0;

        // Accessories add nothing when the chosen signpost says accessories are always zero; with
        // no signpost chosen they are summed.
        if (selectSignpost == null || !selectSignpost.isAccessoriesAlwaysZero()) {
            final ArrayList<Accessories> selectedAccessories = accessoriesAdapter.getSelectedItems();
            if (selectedAccessories != null) {
                for (Accessories acs : selectedAccessories) {
                    accessoriesPriceTotal += acs.getPrice();
                }
            }
        }

        if (accessoriesPriceTotal == 0) {
            accessoriesTotalPrice.setTextColor(Color.parseColor("#b2b2b2"));
        } else {
            accessoriesTotalPrice.setTextColor(CompatUtils.getColor(getActivity(), R.color.base_price_color));
        }

        accessoriesTotalPrice.setText(StringUtils.getMoneyFormat(accessoriesPriceTotal));

        double marketingToolTotal = 0;
        final ArrayList<MarketingTool> selectedTools = marketingToolAdapter.getSelectedItems();
        if (selectedTools != null) {

            for(MarketingTool tool : selectedTools) {
                // Each tool adds its price minus the absolute sponsor amount, floored at 0.
                // Example: price 50 with sponsor -20 adds 30; price 50 with sponsor 80 adds 0.
                marketingToolTotal += Math.max(tool.getPrice() - Math.abs(tool.getSponsorAppliedPrice()), 0);
            }
        }

        if (marketingToolTotal == 0) {
            maketingToolTotalPrice.setTextColor(Color.parseColor("#b2b2b2"));
        } else {
            maketingToolTotalPrice.setTextColor(CompatUtils.getColor(getActivity(), R.color.base_price_color));
        }

        maketingToolTotalPrice.setText(StringUtils.getMoneyFormat(marketingToolTotal));
    }

    /**
     * granted holds only when at least one result came back and every one is PERMISSION_GRANTED,
     * so an empty result array counts as refused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0;

        for(int res : grantResults) {
            if (res != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }

        if (granted) {
            if (requestCode == 15) {
                if (waitingPermissionConfirmTool != null) {
                    showInvitationInputForm(waitingPermissionConfirmTool);
                    waitingPermissionConfirmTool = null;
                }
            }
        } else {
            waitingPermissionConfirmTool = null;
        }
    }

    /**
     * Fetches the provider's sign template list and opens CreateSignActivity in single-sign mode
     * with it. The result returns under CreateSignActivity.REQUEST_CREATE_NEW_SIGN and is handled
     * in onResultOk.
     */
    void openNewSignPage(final SignProvider provider) {
        new RequestGetSignTemplateList(getActivity(), provider.getId(), 0) {
            @Override
            protected void onSuccess(SignTemplateList templatePage) {
                super.onSuccess(templatePage);
                Intent intent = new Intent(CreateOrderStep2Fragment.this.getActivity(), CreateSignActivity.class);
                intent.putExtra("provider", provider);
                intent.putExtra("signTemplatePage", templatePage);
                intent.putExtra("editor_mode", SignEditorModelImpl.MODE_SINGLE_SIGN);
                startActivityForResult(intent, CreateSignActivity.REQUEST_CREATE_NEW_SIGN);
            }
        }.executeRequest();
    }

    /**
     * If the selected company is a sign maker and appears among the providers (matched by id), its
     * editor opens directly. Otherwise the user picks a provider in a dialog. A null provider list
     * does nothing.
     */
    private void showCreateSignActivity() {
        new RequestGetSignProviders(getActivity()) {
            @Override
            protected void onSuccess(ArrayList<SignProvider> providers) {
                super.onSuccess(providers);
                if(providers != null) {
                    Inscom s = configData.getSelectedInscom();
                    if(s.isSignmaker()) {
                        for(SignProvider p : providers) {
                            if(p.getId().equals(s.getId())) {
                                openNewSignPage(p);
                                return;
                            }
                        }
                    }
                    // The dialog hands back the chosen provider with its template list, so no
                    // second fetch is needed here.
                    new SelectSignProviderDialog(CreateOrderStep2Fragment.this.getActivity(), providers) {
                        @Override
                        protected void onProviderSelected(SignTemplateList list, SignProvider provider, boolean confirm) {
                            Intent intent = new Intent(CreateOrderStep2Fragment.this.getActivity(), CreateSignActivity.class);
                            intent.putExtra("provider", provider);
                            intent.putExtra("editor_mode", SignEditorModelImpl.MODE_SINGLE_SIGN);
                            intent.putExtra("signTemplatePage", list);
                            startActivityForResult(intent, CreateSignActivity.REQUEST_CREATE_NEW_SIGN);
                        }
                    }.show();
                }
            }
        }.executeRequest();
    }

    /**
     * Back returns the parent to tab 0, Next validates and submits, the labels scroll to their
     * sections, and the four ids below are the options on the no-sign page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_new_order_step2_back_button:
                getParentActivity().showTap(0);
                break;
            case R.id.activity_new_order_step2_next_button:
                submitForm();
                break;
            case R.id.activity_new_order_step2_marketing_tool_lable_span:
                scrollView.post(() -> {
                    // Posted so sizes are measured. Scrolls down so the section top sits two
                    // fifths down the screen, never up. Example: top 2400 and height 1000 give a
                    // limit of 2000.
                    int limit = marketingToolWrapper.getTop() - scrollView.getHeight() * 2 / 5;
                    if (limit > scrollView.getScrollY()) {
                        AnimatorUtils.scrollYTo(scrollView, limit, 0.5f);
                    }
                });
                break;
            case R.id.activity_new_order_step2_accessories_lable_span:
                scrollView.post(() -> {
                    int limit = v.getTop() - scrollView.getHeight() * 2 / 5;
                    if (limit > scrollView.getScrollY()) {
                        AnimatorUtils.scrollYTo(scrollView, limit, 0.5f);
                    }
                });
                break;
            // Opens add-to-inventory for the company. isAgent is true only when there are no
            // office signs but some agent signs; in every other case viewMode 1 is passed.
            case R.id.item_sign_not_found_option1:
                clearSignSelection();
                noSignOption1.setSelected(false);
                noSignOption2.setSelected(false);
                noSignOption3.setSelected(false);

                Intent intent = new Intent(getActivity(), AddSignToInventoryActivity.class).putExtra("inscomId", configData.getSelectedInscom().getId());
                boolean  isAgent = false;

                if (inventory.getOfficeSigns() == null || inventory.getOfficeSigns().isEmpty()) {
                    if (inventory.getAgentSigns() != null && !inventory.getAgentSigns().isEmpty()) {
                        isAgent = true;
                    }
                }

                if (!isAgent) {
                    intent.putExtra("viewMode", 1);
                }

                startActivityForResult(intent, REQUEST_ADD_NEW_SIGN);
                break;
            case R.id.item_sign_not_found_option2:
                clearSignSelection();
                noSignOption1.setSelected(false);
                noSignOption2.setSelected(false);
                noSignOption3.setSelected(false);
                // Options 2 and 3 store sentinel signs with ids "-2" and "-1" as the chosen sign,
                // so submitForm treats a sign as chosen.
                noSignOption2.setSelected(true);
                SignItem item2 = new SignItem();
                item2.setId("-2");
                configData.setSelectSign(item2);
                break;
            case R.id.item_sign_not_found_option3:
                clearSignSelection();
                noSignOption1.setSelected(false);
                noSignOption2.setSelected(false);
                noSignOption3.setSelected(false);
                noSignOption3.setSelected(true);
                SignItem item3 = new SignItem();
                item3.setId("-1");
                configData.setSelectSign(item3);
                break;
            case R.id.item_sign_not_found_option4:
                showCreateSignActivity();
                break;
        }
    }

    /**
     * Stops the player held in MarketingToolItemHolder's static playingHolder field; errors there
     * are only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (MarketingToolItemHolder.playingHolder != null) {
                MarketingToolItemHolder.playingHolder.stopPlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every result, OK or not, ends with a refresh of the totals.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            onResultOk(requestCode, data);
        } else {
            onResultCanceled(requestCode);
        }

        updatePriceInfo();
    }

    /**
     * Resets the first tool of the matching kind after a cancelled create: id, sponsor,
     * sponsor-editable flag and invitation are cleared, flyers also lose their price option, and a
     * virtual open house tool drops to price 0. Edit codes are not listed, so cancelling an edit
     * keeps the tool as it was.
     */
    private void onResultCanceled(int requestCode) {
        MarketingTool tool;
        int count;

        switch(requestCode) {
            case REQUEST_INPUT_QR_CODE:
                count = marketingToolAdapter.getCount();

                for(int i = 0; i < count; i++) {
                    tool = marketingToolAdapter.getItem(i);

                    if (MarketingToolUtils.isScanBoard(tool.getName())) {
                        tool.setSelected(false);
                        tool.setId(null);
                        tool.setSponsorEditable(false);
                        tool.setSponsorApplied(null);
                        tool.setInvitationData(null);
                        marketingToolAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                marketingToolAdapter.notifyDataSetChanged();
                break;

            case REQUEST_INPUT_CALLCAPTURE:
                 count = marketingToolAdapter.getCount();

                for(int i = 0; i < count; i++) {
                    tool = marketingToolAdapter.getItem(i);

                    if (MarketingToolUtils.isCallCapture(tool.getName())) {
                        tool.setSelected(false);
                        tool.setId(null);
                        tool.setSponsorEditable(false);
                        tool.setSponsorApplied(null);
                        tool.setInvitationData(null);
                        marketingToolAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                marketingToolAdapter.notifyDataSetChanged();
                break;

            case REQUEST_INPUT_FLYER:
                 count = marketingToolAdapter.getCount();

                for(int i = 0; i < count; i++) {
                    tool = marketingToolAdapter.getItem(i);

                    if (MarketingToolUtils.isFlyer(tool.getName())) {
                        tool.setSelected(false);
                        tool.setId(null);
                        tool.setSponsorEditable(false);
                        tool.setPriceOption(null);
                        tool.setSponsorApplied(null);
                        tool.setInvitationData(null);
                        marketingToolAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                marketingToolAdapter.notifyDataSetChanged();
                break;

            case REQUEST_VIRTUAL_OPEN_HOUSE:
                count = marketingToolAdapter.getCount();
                for (int i = 0 ; i < count; i += 1) {
                    tool = marketingToolAdapter.getItem(i);
                    if (!MarketingToolUtils.isVirtualOpenHouse(tool.getName()))
                        continue;

                    tool.setSelected(false);
                    tool.setPrice(0.0);
                    tool.setId(null);
                    marketingToolAdapter.notifyDataSetChanged();
                    break;
                }

                marketingToolAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Applies an editor's result to the first tool of the matching kind, marking it selected and
     * storing the returned id. Create and edit codes share a branch.
     */
    private void onResultOk(int requestCode, final Intent data) {
        int           count;
        MarketingTool tool, flyerTool;

        switch(requestCode) {
            case REQUEST_INPUT_QR_CODE:
            case REQUEST_EDIT_QR_CODE:
                String code = data.getStringExtra("code");

                count = marketingToolAdapter.getCount();

                for(int i = 0; i < count; i++) {
                    tool = marketingToolAdapter.getItem(i);

                    if (MarketingToolUtils.isScanBoard(tool.getName())) {
                        tool.setSelected(true);
                        tool.setId(code);
                        break;
                    }
                }
                marketingToolAdapter.notifyDataSetChanged();
                break;

            case REQUEST_INPUT_CALLCAPTURE:
            case REQUEST_EDIT_CALLCAPTURE:
                String ccId = data.getStringExtra("ccId");

                count = marketingToolAdapter.getCount();

                for(int i = 0; i < count; i++) {
                    tool = marketingToolAdapter.getItem(i);

                    if (MarketingToolUtils.isCallCapture(tool.getName())) {
                        tool.setSelected(true);
                        tool.setId(ccId);
                        break;
                    }
                }
                marketingToolAdapter.notifyDataSetChanged();
                break;

            case REQUEST_INPUT_FLYER:
            case REQUEST_EDIT_FLYER:
                String flyerId   = data.getStringExtra("flyerId");
                String priceId   = data.getStringExtra("priceOption");
                double flyerCost = data.getDoubleExtra("price", 0);

                count     = marketingToolAdapter.getCount();

                for(int i = 0; i < count; i++) {
                    tool = marketingToolAdapter.getItem(i);

                    if (MarketingToolUtils.isFlyer(tool.getName())) {
                        flyerTool = tool;
                        flyerTool.setSelected(true);
                        // The price option is replaced unless the returned option is blank and the
                        // id is unchanged. Example: re-editing flyer A with no option keeps A's
                        // option; a new id B with no option stores the blank one.
                        if (!(StringUtils.isBlankOrNull(priceId) && StringUtils.equalsIgnoreCase(flyerId, flyerTool.getId()))) {
                            flyerTool.setPriceOption(priceId);
                        }
                        flyerTool.setId(flyerId);
                        flyerTool.setPrice(flyerCost);
                        updatePriceInfo();
                        break;
                    }
                }
                marketingToolAdapter.notifyDataSetChanged();
                break;

            // Same as the flyer branch, then opens the invitation form for the now-selected flyer.
            case REQUEST_PREPAIR_FLYER:
                String flyerId2 = data.getStringExtra("flyerId");
                String priceId2 = data.getStringExtra("priceOption");
                double flyerCost2 = data.getDoubleExtra("price", 0);
                count = marketingToolAdapter.getCount();

                for (int i = 0; i < count; i += 1) {
                    tool = marketingToolAdapter.getItem(i);
                    if (!MarketingToolUtils.isFlyer(tool.getName()))
                        continue;

                    flyerTool = tool;
                    flyerTool.setSelected(true);
                    if (!(StringUtils.isBlankOrNull(priceId2) && StringUtils.equalsIgnoreCase(flyerId2, flyerTool.getId()))) {
                        flyerTool.setPriceOption(priceId2);
                    }

                    flyerTool.setId(flyerId2);
                    flyerTool.setPrice(flyerCost2);
                    updatePriceInfo();
                    showInvitationInputForm(flyerTool);
                    break;
                }
                marketingToolAdapter.notifyDataSetChanged();
                break;

            // Takes the first created template's order, fetches its info and turns it into a
            // selected SignItem in createdSign. The old choice is cleared and bindView appends the
            // new sign to the pager. The request cannot be cancelled.
            case CreateSignActivity.REQUEST_CREATE_NEW_SIGN: // create sign activity
                ArrayList<SignTemplate> created = (ArrayList<SignTemplate>) data.getSerializableExtra("data");
                if(created != null && !created.isEmpty()) {
                    SignTemplate first = created.get(0);
                    if(first != null) {
                        new RequestGetSignOrderInfo(getActivity(), first.getOrderId(), false) {
                            @Override
                            protected void onSuccess(SignOrderInfo info) {
                                super.onSuccess(info);
                                createdSign = new SignItem();
                                createdSign.setId(info.getId());
                                createdSign.setName(info.getName());
                                createdSign.setProductId(info.getSignProductId());
                                createdSign.setOrderId(info.getId());
                                createdSign.setPrice(info.getPrice());
                                createdSign.setQuantity(String.valueOf(info.getQuantity()));
                                createdSign.setThumbnail(info.getImage());
                                createdSign.setFullphoto(info.getImage());
                                createdSign.setSelected(true);
                                clearSignSelection();
                                configData.setSelectSign(createdSign);
                                bindView();
                            }
                        }.setCancelable(false).executeRequest();
                    }
                }
                break;
            // Sign added to the inventory; an error reading or adding it is only logged.
            case REQUEST_ADD_NEW_SIGN:
                try {
                    onSignAdded((SignItem) data.getSerializableExtra("data"));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;

            // Returned from the sponsor web page: finds the tool by name and the coupon by id,
            // applies it and goes on to the content-ownership prompt. If no tool has that name or
            // its coupons lack that id, nothing changes.
            case REQUEST_CONFIRM_SPONSOR:
                String toolName    = data.getStringExtra("toolName");
                String sponsorId   = data.getStringExtra("sponsorId");

                if (inventory.getMarketingTools() == null) {
                    return;
                }

                for(MarketingTool marketingTool : inventory.getMarketingTools()) {
                    if (!StringUtils.equals(marketingTool.getName(), toolName)) {
                        continue;
                    }

                    if (marketingTool.getCoupons() != null) {
                        for(SponsorCoupon coupon : marketingTool.getCoupons()) {
                            if (StringUtils.equals(coupon.getId(), sponsorId)) {
                                marketingTool.setSponsorApplied(coupon);
                                onSponsorSelectedConfirm(marketingTool);
                                marketingToolAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                    break;
                }
                break;

                // Parses the returned JSON array of categories. The tool is selected only when its
                // selected levels cost more than 0, and its price becomes that sum. A null extra
                // leaves the tool untouched.
                case  REQUEST_VIRTUAL_OPEN_HOUSE:
                String extraData = data.getStringExtra("data");

                if (extraData != null) {
                    VirtualOpenHouseCategory[] categorys = new Gson().fromJson(extraData,VirtualOpenHouseCategory[].class);
                    count = marketingToolAdapter.getCount();
                    for(int i = 0 ; i < count; i+=1) {
                        tool = marketingToolAdapter.getItem(i);

                        if (MarketingToolUtils.isVirtualOpenHouse(tool.getName())) {

                            double total = getSelectedVohPrice(categorys);

                            tool.setSelected(total > 0);
                            tool.setPrice(total);
                            tool.setVirtualOpenHouseCategories(new ArrayList<>(Arrays.asList(categorys)));
                            updatePriceInfo();
                            break;
                        }
                    }
                }

            marketingToolAdapter.notifyDataSetChanged();
            break;
                }
    }

    /**
     * Clears the chosen sign in configData along with its flag and the no-sign highlights, which
     * may still be null before that page is built. Rider signs are not affected.
     */
    private void clearSignSelection() {
        if (noSignOption1!=null) noSignOption1.setSelected(false);
        if (noSignOption2!=null) noSignOption2.setSelected(false);
        if (noSignOption3!=null) noSignOption3.setSelected(false);
        SignItem selectedSign = configData.getSelectSign();
        if(selectedSign != null) {
            selectedSign.setSelected(false);
            configData.setSelectSign(null);
        }
        signAdapter.notifyDataSetChanged();
    }

    /**
     * Sums the prices of selected levels across all categories, skipping null level lists.
     * Example: levels of 10 and 25 selected and 40 not gives 35.
     */
    private double getSelectedVohPrice(VirtualOpenHouseCategory[] categorys) {

        double total = 0;
        for (VirtualOpenHouseCategory item : categorys) {
            if (item.getLevels() == null) {
                continue;
            }

            for (Level level : item.getLevels()) {
                if (!level.isSelected())
                    continue;

                total += level.getPrice();
            }
        }

        return total;
    }

    /**
     * Pager over sign items with three page kinds chosen by id: the "noSign" options page, a
     * "newSign" add page, and a thumbnail card for items with an id or a product id. An item with
     * none of these gets no view.
     */
    private class SignPagerAdapter extends PagerAdapter {
        private List<SignItem> data;

        private AbsBaseAdapter.onRecycleItemClickListener<SignItem> itemClickListener;

        void clearSelection() {
            if(data != null) {
                for (SignItem item : data) {
                    item.setSelected(false);
                }
            }
        }

        public void setItemClickListener(AbsBaseAdapter.onRecycleItemClickListener<SignItem> itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * Copies the list, so later addData calls do not change the inventory's own list.
         */
        public void setData(List<SignItem> data) {
            if(data != null) {
                this.data = new ArrayList<>(data);
            } else {
                this.data = null;
            }
        }

        public void addData(SignItem newSign) {
            if(newSign == null) { return; }

            try {
                if (data == null) {
                    data = new ArrayList<>();
                }

                data.add(newSign);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        /**
         * The first call copies the given list; later calls append to that copy.
         */
        public void addData(List<SignItem> data) {
            if(data == null) { return; }

            if(this.data == null) {
                this.data = new ArrayList<>(data);
            } else {
                this.data.addAll(data);
            }
        }

        @Override
        public int getCount() {
            if(data == null) { return 0; }

            return data.size();
        }

        public List<SignItem> getData() {
            return data;
        }

        public SignItem getItem(int pos) {
            if(data == null) { return null; }

            return data.get(pos);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so new selected flags
         * and added items always show.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SignItem signItem = getItem(position);
            View view = null;

            // The same noSignView is handed back each time, and its option fields and listeners
            // are set again.
            if (StringUtils.equals(signItem.getId(), "noSign")) {
                if (noSignView == null) {
                    view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_sign_select_not_found_page_layout, container, false);
                    noSignView = view;
                } else {
                    view = noSignView;
                }

                noSignOption1 = (TextView) view.findViewById(R.id.item_sign_not_found_option1);
                noSignOption2 = (TextView) view.findViewById(R.id.item_sign_not_found_option2);
                noSignOption3 = (TextView) view.findViewById(R.id.item_sign_not_found_option3);
                noSignOption4 = (TextView) view.findViewById(R.id.item_sign_not_found_option4);

                noSignOption1.setOnClickListener(CreateOrderStep2Fragment.this);
                noSignOption2.setOnClickListener(CreateOrderStep2Fragment.this);
                noSignOption3.setOnClickListener(CreateOrderStep2Fragment.this);
                noSignOption4.setOnClickListener(CreateOrderStep2Fragment.this);

                // Option 1 shows only when the inventory enables it.
                noSignOption1.setVisibility(inventory.isEnableDontSeeSign() ? View.VISIBLE : View.GONE);


                // Posted so the highlight is applied after the page is attached.
                view.post(() -> {
                    if (configData != null && configData.getSelectSign() != null) {
                        SignItem selectedItem = configData.getSelectSign();
                        // Highlights the option whose id was stored: "-2" for option 2, "-1" for
                        // option 3.
                        if (StringUtils.equals(selectedItem.getId(), "-2")) {
                            noSignOption2.setSelected(true);
                        } else if (StringUtils.equals(selectedItem.getId(), "-1")) {
                            noSignOption3.setSelected(true);
                        }
                    }
                });

            } else if (StringUtils.equals(signItem.getId(), "newSign")) {
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_sign_selection_add_sign, container, false);
                view.findViewById(R.id.item_sign_selection_new_sign).setOnClickListener(CreateOrderStep2Fragment.this);
            } else if (!StringUtils.isBlank(signItem.getId()) || !StringUtils.isBlank(signItem.getProductId())) {
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_sign_select_thumbnail_layout, container, false);
                View conrentView = view.findViewById(R.id.item_order_cardview);
                // The card is 3:2 to the pager height. Before layout the height is 0, so it falls
                // back to display width divided by the header ratio, times 1.5. Example: 1080 and
                // a ratio of 2 give 810.
                int rayoutWidth = (int) (container.getHeight() * 3f / 2f);

                if (rayoutWidth == 0) {
                    rayoutWidth = (int) (SystemUtils.getDisplayWidth(getActivity()) / getResources().getDimension(R.dimen.order_sign_select_header_ratio) * 3f / 2f);
                }

                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(rayoutWidth, FrameLayout.LayoutParams.MATCH_PARENT);
                params1.gravity = Gravity.CENTER;
                conrentView.setLayoutParams(params1);
                SignSelectionItemHolder holder = new SignSelectionItemHolder(view);
                holder.setItemClickListener(this.itemClickListener);

                holder.bindHolder(signItem, position);
                holder.getRiderSignMarker().setVisibility(isRiderSign(signItem) ? View.VISIBLE : View.GONE);
            }

            if (view != null) {
                container.addView(view);
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                container.removeView((View) object);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        /**
         * Scans the whole list and returns the last selected index, or -1. data must be set, which
         * bindView always does first.
         */
        public int lastSelectedIndex() {
            int pos = -1;

            for(int i = 0; i < data.size(); i++) {
                if (data.get(i).isSelected()) {
                    pos = i;
                }
            }

            return pos;
        }
    }

    /**
     * An unselected tool offers its coupons if it has any, or else opens its editor. A selected
     * tool opens a menu with Edit (omitted for flyers and sponsor-editable tools) and Remove;
     * cancelling the menu sets the tool selected again.
     */
    private class MarketingToolClickHandler implements AbsBaseAdapter.onRecycleItemClickListener<MarketingTool> {
        @Override
        public void onItemClick(View view, int pos, final MarketingTool data) {
            if (!data.isSelected()) {
                if (data.haveCouponList()) {
                    showExistCouponSelections(view, data);
                } else {

                    createOrUpdateTool(data, false);
                }
            } else {

                updatePriceInfo();
                final ListSelectionDialog dialog = new ListSelectionDialog(getActivity()) {
                    @Override
                    protected void onCancel() {
                        super.onCancel();
                        data.setSelected(true);
                        marketingToolAdapter.notifyDataSetChanged();
                    }
                };
                final List<String> menus = new ArrayList<>();

                if (!data.isSponsorEditable()) {
                    if (!MarketingToolUtils.isFlyer(data.getName())) {
                        menus.add(getString(R.string.string_Edit));
                    }
                }

                 menus.add(getString(R.string.string_Remove));

                dialog.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_simple_list, menus));
                dialog.setOnItemClickListener((parent, itemView, position, id) -> {
                    dialog.dismiss();

                    // Menu items are matched by their displayed text.
                    if (menus.get(position).equals(getString(R.string.string_Edit))) {
                        createOrUpdateTool(data, false);
                        data.setSelected(true);
                    } else if (menus.get(position).equals(getString(R.string.string_Remove))) {
                        // Remove clears all tool state and unselects every virtual open house
                        // level, so the picker starts empty next time.
                        data.setSelected(false);
                        data.setId(null);
                        data.setSponsorEditable(false);
                        data.setSponsorApplied(null);
                        data.setInvitationData(null);

                        //Cancels all the VOH selections.
                        ArrayList<VirtualOpenHouseCategory> VOHCategorys = data.getVirtualOpenHouseCategories();
                        if (VOHCategorys != null) {
                            for(VirtualOpenHouseCategory category : VOHCategorys) {
                                if (category.getLevels() != null) {
                                    for (Level level : category.getLevels()) {
                                        level.setSelected(false);
                                    }
                                }
                            }
                        }

                        marketingToolAdapter.notifyDataSetChanged();
                        updatePriceInfo();
                    }
                });

                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

    /**
     * A flyer without an id goes straight to creation with its invitation and becomes
     * sponsor-editable. Any other tool asks who supplies the content; cancelling that prompt
     * unselects the tool and drops the sponsor.
     */
    private void onSponsorSelectedConfirm(final MarketingTool tool) {
        if(MarketingToolUtils.isFlyer(tool.getName()) && StringUtils.isBlankOrNull(tool.getId())) {
            createOrUpdateTool(tool, true);
            tool.setSponsorEditable(true);
            marketingToolAdapter.notifyDataSetChanged();
            return;
        }

        // When which is 1, the editor opens and the tool stays user-edited. Any other value keeps
        // it selected as sponsor-editable and shows the marketer notice.
        final VerticalYesNoDialog confirm = new VerticalYesNoDialog(getActivity(), (dialog1, which) -> {
            dialog1.dismiss();
            if(which == 1) {
                createOrUpdateTool(tool, false);
                tool.setSponsorEditable(false);
                marketingToolAdapter.notifyDataSetChanged();
            } else {
                tool.setSponsorEditable(true);
                tool.setSelected(true);
                marketingToolAdapter.notifyDataSetChanged();

                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());

                confirmDialog.getMessage()
                             .setText(MarketingToolUtils.isCallCapture(tool.getName()) ?
                                      R.string.message_marketer_will_contact_you_to_verify_content :
                                      R.string.message_marketer_will_update_content_for_this_tool);
                confirmDialog.show();
                updatePriceInfo();
            }
        });

        confirm.setOnCancelListener(dialog1 -> {
            tool.setSponsorEditable(false);
            tool.setSelected(false);
            tool.setSponsorApplied(null);
            marketingToolAdapter.notifyDataSetChanged();
        });

        confirm.getMessage().setText(R.string.message_marketing_content_confirm);
        confirm.getYesButton().setText(R.string.message_I_will_provide_content);
        confirm.getNoButton().setText(R.string.message_marketer_can_place_content_on_my_behalf);
        confirm.show();
    }

    /**
     * Marks the sign chosen and adds it to the agent or office list in inventory, then works out
     * its pager index from bindView's order. Example: 3 agent signs and office signs growing to 2
     * give 3 + 2 - 1 = 4.
     */
    private void onSignAdded(SignItem signItem) {
        if(signItem == null) { return; }

        signItem.setSelected(true);
        configData.setSelectSign(signItem);
        int targetPos;

        if (signItem.isAgentSign()) {
            if (inventory.getAgentSigns() == null) {
                inventory.setAgentSigns(new ArrayList<>());
            }

            inventory.getAgentSigns().add(signItem);
            targetPos = inventory.getAgentSigns().size() - 1;
        } else {
            if (inventory.getOfficeSigns() == null) {
                inventory.setOfficeSigns(new ArrayList<>());
            }

            inventory.getOfficeSigns().add(signItem);
            int agentSignCount = inventory.getAgentSigns() != null ? inventory.getAgentSigns().size() : 0;

            targetPos = agentSignCount + inventory.getOfficeSigns().size() - 1;
        }

        bindView();

        final int targetSignPos = targetPos;
        selectSignPager.post(() -> selectSignPager.setCurrentItem(targetSignPos, true));
    }

    /**
     * Without a chosen sign, shows a notice and jumps the pager to its last page, the no-sign
     * options. With a sign but no signpost, scrolls to the signpost list, flashes it and shows a
     * toast. Only with both does it store the adapters' selections and the surcharge info in
     * configData and show tab 2.
     */
    private void submitForm() {
        if (configData.getSelectSign() == null) {
            ConfirmDialog confirm =  new ConfirmDialog(getActivity());
            TextView message = confirm.getMessage();
            // The text size is in pixels, cut to five sixths; 42 px becomes 35.
            int smallerTextSize = (int) message.getTextSize() * 5 / 6;
            message.setGravity(Gravity.START | Gravity.TOP);
            message.setText(R.string.message_if_no_sign_panel_needed);
            message.append("\n\n");
            message.append(StringUtils.setTextStyle("  - " + getString(R.string.message_I_will_hang_my_own_Sign), Typeface.NORMAL, smallerTextSize));
            message.append("\n");
            message.append(StringUtils.setTextStyle("  - " + getString(R.string.message_I_will_leave_my_Sign_at_property), Typeface.NORMAL, smallerTextSize));
            message.append("\n\n");
            confirm.getCloseButton().setText(R.string.string_OK);
            confirm.getDialogTitle().setVisibility(View.VISIBLE);
            confirm.getDialogTitle().setText(R.string.message_Please_select_sign_panel_option);
            confirm.setOnDismissListener(dialog -> {
                // fade animate
                AnimatorUtils.scrollYTo(scrollView, 0, 0.5f, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {}

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        try {
                            if (noSignOption2 != null) {
                                AnimatorUtils.fadeHighlight(noSignOption2, 400, 1);
                            }


                            if (noSignOption3 != null) {
                                AnimatorUtils.fadeHighlight(noSignOption3, 400, 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onAnimationCancel(Animator animator) {}

                    @Override
                    public void onAnimationRepeat(Animator animator) {}
                });
            });

            confirm.show();
            // The last page is always the no-sign options, as bindView adds it last.
            selectSignPager.setCurrentItem(signAdapter.getCount() - 1, true);
        } else {
            // The signpost, accessories and tools are taken from the adapters, whose selections
            // are what the totals show.
            Signpost sign = signpostAdapter.getSelectedItem();

            if (sign != null) {
                configData.setSelectSignpost(sign);
                configData.setSurchargeFree(inventory.getSurchargeFree());
                configData.setSurchargeLabel(inventory.getSurchargeLabel());
                configData.setSelectAccessories(accessoriesAdapter.getSelectedItems());
                configData.setSelectedMarketingTools(marketingToolAdapter.getSelectedItems());

                getParentActivity().showTap(2);
            } else {
                int limit = signpostTypeList.getTop() - signpostTotalPrice.getHeight() - getResources().getDimensionPixelSize(R.dimen.general_margin_medium);

                if (limit > scrollView.getScrollY()) {
                    AnimatorUtils.scrollYTo(scrollView, limit, 1f);
                }

                AnimatorUtils.fadeHighlight(signpostTypeList, 300, 1);
                ToastUtils.showShortToast(getActivity(), R.string.message_Please_select_a_signpost);
            }
        }
    }

    /**
     * Null when there is no submit data or no company chosen.
     */
    public String getInscomId() {
        return configData!=null&&configData.getSelectedInscom()!=null?configData.getSelectedInscom().getId():null;
    }

    /**
     * Lists the tool's coupons. Picking one opens the coupon's website with a confirm button, and
     * that page's result comes back as REQUEST_CONFIRM_SPONSOR with the sponsor id and tool name.
     * The bottom button skips sponsors and opens the tool's editor.
     */
    private void showExistCouponSelections(View v, final MarketingTool data) {
        ListSelectionDialog dialog = new ListSelectionDialog(getActivity(), getResources().getDimensionPixelSize(R.dimen.dialog_min_width_small));
        final MarketingToolSponsorAdapter sponsorListAdapter = new MarketingToolSponsorAdapter(v.getContext(), data.getCoupons(), MarketingToolUtils.isFlyer(data.getName()));
        sponsorListAdapter.setToolPrice(data.getPrice());
        sponsorListAdapter.setToolName(data.getName());
        dialog.setAdapter(sponsorListAdapter);
        dialog.setOnItemClickListener((parent, view, position, id) -> {
            if (data.getCoupons() != null) {
                dialog.dismiss();
                SponsorCoupon currCoupon     = data.getCoupons().get(position);
                String        btnApplyMessage = getString(R.string.string_APPLY) + " " + StringUtils.getMoneyFormat(currCoupon.getValue());

                // A flyer, or a tool priced above the coupon, shows "apply" with the coupon value;
                // otherwise the co-marketer label. Example: a non-flyer priced 50 with a coupon of
                // 50 gets the co-marketer label; with a coupon of 30 it shows apply 30.
                if (!(MarketingToolUtils.isFlyer(data.getName()) || data.getPrice() > currCoupon.getValue())) {
                    btnApplyMessage = getString(R.string.message_Use_co_marketer);
                }

                Intent intent = new Intent(getActivity(), WebViewActivity.class).putExtra("url", currCoupon.getWebsite())
                                                                                .putExtra("confirmMessage", btnApplyMessage);
                intent.putExtra("sponsorId", currCoupon.getId());
                intent.putExtra("toolName", data.getName());

                startActivityForResult(intent, REQUEST_CONFIRM_SPONSOR);
            }
        });

        // The skip button text comes from the tool's ignore message when one is set, otherwise
        // from the default string.
        dialog.getButton()
              .setOnClickListener(v1 -> {
                  dialog.dismiss();
                  createOrUpdateTool(data, false);
              });



        if (!StringUtils.isBlankOrNull(data.getSelectSponorHeader())) {
            dialog.getHeader().setVisibility(View.VISIBLE);
            dialog.getHeader().setText(data.getSelectSponorHeader());
        }

        if(!StringUtils.isBlankOrNull(data.getCouponIgnoreMessage())) {
            dialog.getButton().setText(data.getCouponIgnoreMessage());
        } else {
            dialog.getButton().setText(R.string.message_I_dont_want_a_sponsor);
        }

        dialog.getList().setDivider(new ColorDrawable(Color.TRANSPARENT));
        dialog.getList().setBackgroundColor(CompatUtils.getColor(getActivity(), R.color.base_blank_background));
        dialog.show();
    }

    /**
     * Membership uses contains on the inventory's rider list, so each item's equals decides, and
     * inventory must already be loaded.
     */
    private boolean isRiderSign(SignItem sign) {
        return inventory.getRiderSigns() != null && inventory.getRiderSigns().contains(sign);
    }
}
