/*
 * Shows one order's details in a dimmed, translucent window: a header with address, created date,
 * status text and attachment thumbnails, above a row of action tabs whose content area hosts one
 * fragment at a time. onCreate takes an order code, or a serialized Order summary, from the
 * intent, builds the views and binds the summary at once. It then fetches the full OrderDetail and
 * binds again. The order's status code decides which tabs are visible and which fragment class
 * name each tab carries in its tag. showTab waits for the detail, and for repair inventory on the
 * down and service-call tabs, before swapping fragments. The scroll view starts pushed down so the
 * header sits mid-screen, slides up when a tab attaches and slides back when removeTab runs.
 */
package com.jalveria.android.agentapp;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalveria.android.agentapp.adapter.AbsBaseAdapter;
import com.jalveria.android.agentapp.adapter.AttachmentThumbnailAdapter;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.entity.Attachment;
import com.jalveria.android.agentapp.entity.AttachmentItem;
import com.jalveria.android.agentapp.entity.NewOrderItemData;
import com.jalveria.android.agentapp.entity.Order;
import com.jalveria.android.agentapp.entity.OrderDetail;
import com.jalveria.android.agentapp.fragment.OrderDetailBaseTab;
import com.jalveria.android.agentapp.fragment.TabOrderCancelFragment;
import com.jalveria.android.agentapp.fragment.TabOrderConfirmPaymentFragment;
import com.jalveria.android.agentapp.fragment.TabOrderInfoDownFragment;
import com.jalveria.android.agentapp.fragment.TabOrderInfoFragment;
import com.jalveria.android.agentapp.fragment.TabOrderInfoRepairFragment;
import com.jalveria.android.agentapp.fragment.TabOrderPaynowFragment;
import com.jalveria.android.agentapp.service.request.RequestGetOrderDetail;
import com.jalveria.android.agentapp.service.request.RequestGetOrderInventoryData;
import com.jalveria.android.agentapp.utils.AnimatorUtils;
import com.jalveria.android.agentapp.utils.OrderStatusMessageFactory;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.TimeUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Listens for clicks on the info tab, the three action tabs and the close button. State shared
 * between the request callbacks, bindView and showTab lives in the fields below.
 */
public class ViewOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Root content view; its translationY positions the whole sheet and its scrollY is driven by
     * the scroll helpers at the end.
     */
    private ScrollView scroll;
    /**
     * Spinner shown in the tab area while a tab waits for the detail or the inventory.
     */
    private View waitingView;
    /**
     * tab1 to tab3 store a fragment class name as their tag, written by bindView and read by
     * showTab.
     */
    private TextView tab1;
    private TextView tab2;
    private TextView tab3;
    private TextView address;
    private TextView date;
    private TextView status;
    private RecyclerView orderAttachList;
    private AttachmentThumbnailAdapter adapter;
    private ViewGroup tabContentSpan;
    /**
     * Fragment currently attached in the tab area; showTab detaches it before showing another, and
     * it receives forwarded activity results.
     */
    private Fragment currentFragment;
    private View arrow;
    private LinearLayout tabSpan;
    /**
     * Summary passed in the "data" extra; stays null when the intent carries "orderCode" instead.
     */
    private Order order;
    /**
     * Null until loadDetail succeeds; once set, bindView uses it instead of the summary, and
     * showTab refuses to open tabs without it.
     */
    private OrderDetail detail;

    /**
     * Non-null only while a request is in flight, because both callbacks clear it; showTab uses
     * this to avoid starting a duplicate request.
     */
    private RequestGetOrderDetail requestGetOrderDetail;
    private RequestGetOrderInventoryData requestGetOrderInventoryData;
    /**
     * Header-area spinner, shown only when there is no summary to display while the detail loads.
     */
    private View detailWaiting;

    /**
     * Tab to reopen after each bind; -1 means none. It comes from the "tabIndex" extra and is
     * updated by every showTab call.
     */
    private int currentTab = -1;
    private String mapApiKey;
    /**
     * Preference key for the measured header height, cached between launches.
     */
    private static final String INFO_HEADER_HEIGHT = "INFO_HEADER_HEIGHT";
    /**
     * Downward offset, in pixels, that centres the header while no tab is open.
     */
    private int defaultHeaderTransition;
    private String orderCode;
    /**
     * Repair inventory, fetched only when the down or service-call tab is requested.
     */
    public NewOrderItemData inventory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Plain assignment replaces any flags already in the attributes with dim-behind alone,
        // before the translucent flags are added.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Set both translucent navigation and status bar
            lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        lp.dimAmount = 0.4f;// Dim level. 0.0 - no dim, 1.0 - completely opaque
        window.setAttributes(lp);
        // Must run before the adapter is set below, because it is what assigns orderAttachList and
        // the other views.
        onCreateView(LayoutInflater.from(this), null);
        try {
            Intent intent = getIntent();
            if(intent != null) {
                // An index of 0 or more makes bindView open that tab as soon as order data is
                // bound.
                currentTab = intent.getIntExtra("tabIndex", -1);
                // "orderCode" wins over "data"; in that case order stays null and the screen waits
                // for the network before showing anything.
                if(intent.hasExtra("orderCode")){
                    orderCode = intent.getStringExtra("orderCode");
                } else if(intent.hasExtra("data")){
                    // A bad or missing extra throws here and is caught below, leaving orderCode
                    // null, so the activity finishes.
                    order = (Order) intent.getSerializableExtra("data");
                    orderCode = order.getOrderCode();
                }
            }
        } catch (Throwable t){
            t.printStackTrace();
        }
        // Without an order code there is nothing to request, so the screen closes before any view
        // is bound.
        if(orderCode == null){
            finish();
            return;
        }
        adapter = new AttachmentThumbnailAdapter(this, getResources().getDimensionPixelSize(R.dimen.order_info_thumbnail_header_attachment_width));
        orderAttachList.setAdapter(adapter);
        adapter.setItemClickListener(new AbsBaseAdapter.onRecycleItemClickListener<AttachmentItem>() {
            @Override
            public void onItemClick(View view, int position, AttachmentItem item) {
                // Only "jpg" items open full screen, so the "pdf" installer files do nothing on
                // tap. The full URL is preferred, and for map items that is the screen-sized map.
                if(StringUtils.equalsIgnoreCase(item.getExtention(), "jpg")){
                    if(!StringUtils.isBlankOrNull(item.getFullUrl())) {
                        FullScreenImageActivity.viewImage(ViewOrderDetailActivity.this, view, item.getFullUrl());
                    } else {
                        FullScreenImageActivity.viewImage(ViewOrderDetailActivity.this, view, item.getUrl());
                    }
                }
            }
        });
        // Read before bindView, which needs it to build map image URLs.
        mapApiKey = SharedPrefUtil.getGmapApiKey(this);
        // This first bind can only use the intent summary, since detail is still null. loadDetail
        // binds again when the server answers.
        bindView();
        loadDetail();
    }

    private void onCreateView(LayoutInflater inflater, ViewGroup container) {
        scroll = (ScrollView) inflater.inflate(R.layout.activity_view_order_detail_layout, container, false);
        setContentView(scroll);
        detailWaiting = scroll.findViewById(R.id.fragment_tab_info_loading_waiting);
        final View headerSpan = findViewById(R.id.activity_order_info_header_wrapper);
        // Uses the height measured on an earlier launch, falling back to the base dimension the
        // first time.
        int headerHeight = SharedPrefUtil.getInt(this, INFO_HEADER_HEIGHT, getResources().getDimensionPixelSize(R.dimen.order_info_content_header_base_height));
        // Posted so it runs after layout, when the real height is known. The value saved here,
        // header plus action bar height, only affects the next launch.
        headerSpan.post(new Runnable() {
            @Override
            public void run() {
                SharedPrefUtil.saveInt(getBaseContext(), INFO_HEADER_HEIGHT, headerSpan.getHeight() + getResources().getDimensionPixelSize(R.dimen.actionbar_height));
            }
        });
        // Centres the header in the space above the bottom tabs. Example: a 1920 display, 150 tab
        // bar, 126 nav bar and 600 header give (1920-150-126-600)/2 = 522 px of downward shift.
        defaultHeaderTransition = (SystemUtils.getDisplayHeight(this) - getResources().getDimensionPixelSize(R.dimen.order_bottom_tab_height) - SystemUtils.getNavibarHeight(this) - headerHeight)/2;
        scroll.setTranslationY(defaultHeaderTransition);
        arrow = scroll.findViewById(R.id.activity_order_info_tab_arrow);
        address = (TextView) scroll.findViewById(R.id.activity_order_info_address);
        date = (TextView) scroll.findViewById(R.id.activity_order_info_created_date);
        status = (TextView) scroll.findViewById(R.id.activity_order_info_status);
        orderAttachList = (RecyclerView) scroll.findViewById(R.id.fragment_tab_info_order_attach_list);
        orderAttachList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tabContentSpan =  (ViewGroup) scroll.findViewById(R.id.activity_order_info_tab_content);
        // Kept faint until a tab opens; onTabAttached and showTab fade it to full opacity.
        tabContentSpan.setAlpha(0.1f);
        tabSpan = (LinearLayout) scroll.findViewById(R.id.activity_order_info_tab_span);
        waitingView = scroll.findViewById(R.id.dialog_order_info_span_loading);
        tab1 = (TextView) scroll.findViewById(R.id.activity_order_info_tab_1);
        tab2 = (TextView) scroll.findViewById(R.id.activity_order_info_tab_2);
        tab3 = (TextView) scroll.findViewById(R.id.activity_order_info_tab_3);
        tab1.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab2.setOnClickListener(this);
        // The info tab maps to index 0 in onClick; the three action tabs map to 1, 2 and 3.
        scroll.findViewById(R.id.activity_order_info_tab_info).setOnClickListener(this);
        scroll.findViewById(R.id.activity_order_info_close_button).setOnClickListener(this);

    }


    /**
     * Records the attached tab as current, then slides the sheet up to the top. The fade-in is
     * nested in the translation check, so it only happens when the sheet is still shifted down.
     */
    public void onTabAttached(OrderDetailBaseTab tab){
        this.currentFragment = tab;
        if(scroll.getTranslationY() != 0){
            scroll.animate()
                    .translationY(0)
                    .setDuration(350)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
            if(tabContentSpan.getAlpha() != 1){
                tabContentSpan.animate()
                        .alpha(1)
                        .setDuration(350)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .start();
            }
        }
    }

    /**
     * Removes the fragment synchronously, hides the selection arrow, and returns the sheet to its
     * centred offset with dimmed content. A null fragment is ignored.
     */
    public void removeTab(Fragment fragment){
        if(fragment == null) return;
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
            // Forces the removal to finish before the animations start instead of on a later
            // frame.
            fragmentManager.executePendingTransactions();
            arrow.setVisibility(View.INVISIBLE);
            scroll.animate()
                    .translationY(defaultHeaderTransition)
                    .setDuration(350)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
            tabContentSpan.animate()
                    .alpha(0.1f)
                    .setDuration(350)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
        } catch (Throwable t){
            t.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any in-flight request so its callbacks do not rebind views of a destroyed
        // activity.
        try {
            if(requestGetOrderDetail != null) {
                requestGetOrderDetail.cancel(true);
                requestGetOrderDetail = null;
            }
            if(requestGetOrderInventoryData != null) {
                requestGetOrderInventoryData.cancel(true);
                requestGetOrderInventoryData = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the tab fragment that is currently shown.
        if(currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Starts the detail request. On success it stores the detail and rebinds, which also reopens
     * currentTab. On failure detail stays null, so the next showTab call retries.
     */
    private void loadDetail(){
        requestGetOrderDetail = new RequestGetOrderDetail(this, orderCode){
            @Override
            protected void onRequestPreExecute() {
                super.onRequestPreExecute();
                // With a summary already on screen, the header is not covered by the spinner.
                if(order == null && detailWaiting != null){
                    detailWaiting.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onSuccess(OrderDetail orderDetail) {
                // Cleared first so a showTab reached through bindView sees no request in flight.
                requestGetOrderDetail = null;
                super.onSuccess(orderDetail);
                if(detailWaiting != null){
                    detailWaiting.setVisibility(View.GONE);
                }
                detail = orderDetail;
                bindView();
            }
            @Override
            protected void onFail(int httpResponseCode, int errorCode) {
                requestGetOrderDetail = null;
                super.onFail(httpResponseCode, errorCode);
                if(detailWaiting != null){
                    detailWaiting.setVisibility(View.GONE);
                }
            }
        };
        requestGetOrderDetail.disableWaitingDialog();
        requestGetOrderDetail.executeRequest();
    }

    /**
     * Fills the header from detail when present, otherwise from the summary, then sets up the tabs
     * by status. The local status int shadows the TextView field, hence the explicit this.status.
     */
    private void bindView(){
        // -1 marks that neither detail nor summary is available yet.
        int status = -1;
        if(detail != null){
            status = detail.getStatus();
            this.address.setText(detail.getAddress());
            this.date.setText(StringUtils.converServerDateFormat(detail.getDate()));
            this.status.setTextColor(OrderStatusMessageFactory.getTypeCorlor(detail.getStatus(), detail.getType()));
            bindStatusInfo();
            // Thumbnails are ordered as house photos, map, order attachments, installer images,
            // then installer PDFs.
            List<AttachmentItem> items = new ArrayList<>();
            if(detail.getHousePhotos() != null){
                for(String url : detail.getHousePhotos()){
                    items.add(new AttachmentItem(url, null, "jpg"));
                }
            }
            // A server map image becomes the thumbnail, and only the screen-sized map is built.
            // Otherwise both a square map of the thumbnail span height and a screen-sized map are
            // built, each at zoom 17.
            if(!StringUtils.isBlank(detail.getMapImage())) {
                int[] screen = SystemUtils.getDisplaySize(this);
                String fullUrl = ImageCache.buildMapUrl(mapApiKey, detail.getLongitude(), detail.getLatitude(), screen[0], screen[1], 17).toString();
                items.add(new AttachmentItem(detail.getMapImage(), fullUrl, "jpg"));
            } else {
                String thumbUrl = ImageCache.buildMapUrl(mapApiKey, detail.getLongitude(), detail.getLatitude(), getResources().getDimensionPixelSize(R.dimen.order_info_thumbnail_span_height), getResources().getDimensionPixelSize(R.dimen.order_info_thumbnail_span_height), 17).toString();
                int[] screen = SystemUtils.getDisplaySize(this);
                String fullUrl = ImageCache.buildMapUrl(mapApiKey, detail.getLongitude(), detail.getLatitude(), screen[0], screen[1], 17).toString();
                items.add(new AttachmentItem(thumbUrl, fullUrl, "jpg"));
            }
            if(detail.getAttachment() != null){
                for (String url : detail.getAttachment()) {
                    items.add(new AttachmentItem(url, null, "jpg"));
                }
            }
            Attachment installerAttachs = detail.getInstallerAttachment();
            if(installerAttachs != null){
                if(installerAttachs.getImages() != null){
                    for (String url : installerAttachs.getImages()) {
                        items.add(new AttachmentItem(url, null, "jpg"));
                    }
                }
                if(installerAttachs.getFiles() != null){
                    for(String url : installerAttachs.getFiles()){
                        // The suffix check ignores case under the default locale; files not ending
                        // in ".pdf" are left out.
                        if(url.toLowerCase(Locale.getDefault()).endsWith(".pdf")){
                            items.add(new AttachmentItem(url, null, "pdf"));
                        }
                    }
                }
            }
            // Replaces the whole list on every bind, so a rebind does not duplicate thumbnails.
            adapter.setData(items);
            adapter.notifyDataSetChanged();
        } else if(order != null){
            status = order.getStatus();
            address.setText(order.getAddress());
            date.setText(StringUtils.converServerDateFormat(order.getDate()));
            // A non-blank override label replaces the message computed from status, type, sign
            // status and key box.
            String message = StringUtils.isBlankOrNull(order.getOverridelabel()) ? OrderStatusMessageFactory.getStatusMessage(this, order.getStatus(), order.getType(), order.getSignStatus(), order.isKeyBox()) : order.getOverridelabel();
            this.status.setText(message);
            this.status.setTextColor(OrderStatusMessageFactory.getTypeCorlor(order.getStatus(), order.getType()));
            ArrayList<AttachmentItem> thumbnailLst = new ArrayList<>();
            if(order.getThumbnail() != null){
                for(String url : order.getThumbnail()) {
                    thumbnailLst.add(new AttachmentItem(url, null, "jpg"));
                }
            }
            if(!StringUtils.isBlank(order.getMapThumbnail())) {
                int[] screen = SystemUtils.getDisplaySize(this);
                String fullUrl = ImageCache.buildMapUrl(mapApiKey, order.getLontitude(), order.getLatitude(), screen[0], screen[1], 17).toString();
                thumbnailLst.add(new AttachmentItem(order.getMapThumbnail(), fullUrl, "jpg"));
            } else {
                String thumbUrl = ImageCache.buildMapUrl(mapApiKey, order.getLontitude(), order.getLatitude(), getResources().getDimensionPixelSize(R.dimen.order_info_thumbnail_span_height), getResources().getDimensionPixelSize(R.dimen.order_info_thumbnail_span_height), 17).toString();
                int[] screen = SystemUtils.getDisplaySize(this);
                String fullUrl = ImageCache.buildMapUrl(mapApiKey, order.getLontitude(), order.getLatitude(), screen[0], screen[1], 17).toString();
                thumbnailLst.add(new AttachmentItem(thumbUrl, fullUrl, "jpg"));
            }
            if(order.getInstallerAttachment() != null){
                for(String url : order.getInstallerAttachment()){
                    thumbnailLst.add(new AttachmentItem(url, null, "jpg"));
                }
            }
            if(!thumbnailLst.isEmpty()) {
                adapter.setData(thumbnailLst);
                adapter.notifyDataSetChanged();
            }
        }
        // With no data, the tabs stay as the layout defines them and currentTab is not reopened.
        if(status == -1) return;
        // the order status code decides which action tabs are offered
        switch (status){
            // Each case sets text, icon, colour and the fragment class tag that showTab reads.
            // tab3 is hidden in every listed case. Statuses not listed keep the tabs as they were.
            case OrderStatusMessageFactory.CONFIRM_STATUS:
                tab3.setVisibility(View.GONE);
                tab1.setVisibility(View.VISIBLE);
                tab1.setText(R.string.string_Payment);
                tab1.setTag(TabOrderConfirmPaymentFragment.class.getName());
                tab1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_confirm_pay_order, 0, 0);
                tab1.setTextColor(Color.parseColor("#a9a9a9"));
                tab2.setVisibility(View.VISIBLE);
                tab2.setText(R.string.string_Cancel_Order);
                tab2.setTag(TabOrderCancelFragment.class.getName());
                tab2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_cancel_order, 0, 0);
                tab2.setTextColor(Color.parseColor("#a9a9a9"));
                break;
            // All three waiting statuses share the pay-now and cancel tabs.
            case OrderStatusMessageFactory.WAITING_FOR_PAYMENT:
            case OrderStatusMessageFactory.WAITING_FOR_SPONSOR:
            case OrderStatusMessageFactory.WAITING_FOR_SPONSOR_AND_AGENT:
                tab3.setVisibility(View.GONE);
                tab1.setVisibility(View.VISIBLE);
                tab1.setText(R.string.string_Pay_now);
                tab1.setTag(TabOrderPaynowFragment.class.getName());
                tab1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_paynow_order, 0, 0);
                tab1.setTextColor(Color.parseColor("#75c226"));
                tab2.setVisibility(View.VISIBLE);
                tab2.setText(R.string.string_Cancel_Order);
                tab2.setTag(TabOrderCancelFragment.class.getName());
                tab2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_cancel_order, 0, 0);
                tab2.setTextColor(Color.parseColor("#a9a9a9"));
                break;
            // Pending orders offer cancellation only, on tab1.
            case OrderStatusMessageFactory.PENDING_STATUS:
                tab2.setVisibility(View.GONE);
                tab3.setVisibility(View.GONE);
                tab1.setVisibility(View.VISIBLE);
                tab1.setText(R.string.string_Cancel_Order);
                tab1.setTag(TabOrderCancelFragment.class.getName());
                tab1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_cancel_order, 0, 0);
                tab1.setTextColor(Color.parseColor("#a9a9a9"));
                break;
            // Both tabs here name fragment classes that showTab holds back until the repair
            // inventory has loaded.
            case OrderStatusMessageFactory.COMPLETE_STATUS:
                tab3.setVisibility(View.GONE);
                tab1.setVisibility(View.VISIBLE);
                tab1.setText(R.string.string_Down);
                tab1.setTag(TabOrderInfoDownFragment.class.getName());
                tab1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_order_delete, 0, 0);
                tab1.setTextColor(Color.parseColor("#e53935"));
                tab2.setVisibility(View.VISIBLE);
                tab2.setText(R.string.string_Service_Call);
                tab2.setTag(TabOrderInfoRepairFragment.class.getName());
                tab2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_order_repair, 0, 0);
                tab2.setTextColor(Color.parseColor("#e08900"));
                break;
            // Scheduled orders offer no action tabs; only the info tab remains.
            case OrderStatusMessageFactory.SCHEDULE_STATUS:
                tab1.setVisibility(View.GONE);
                tab2.setVisibility(View.GONE);
                tab3.setVisibility(View.GONE);
                break;
        }
        // Reopens the last requested tab after every bind. A tab tapped before the detail or
        // inventory arrived therefore opens once the data lands.
        if(currentTab >= 0){
            showTab(currentTab);
        }
    }

    /**
     * Needs detail to be non-null. For orders waiting on a sponsor with time left, it appends a
     * countdown and reschedules itself on the status view every 10 ms, rebuilding the text each
     * run. When the time reaches zero it shows the not-responded message, if an invitation is
     * still pending.
     */
    private void bindStatusInfo(){
        String message = StringUtils.isBlankOrNull(detail.getOverridelabel()) ? OrderStatusMessageFactory.getStatusMessage(this, detail.getStatus(), detail.getType(), detail.getSignStatus(), detail.isKeyBox()) : detail.getOverridelabel();
        status.setText(message);
        if(detail.getStatus() == OrderStatusMessageFactory.WAITING_FOR_SPONSOR){
            long timeRemain = detail.getInvitationTimeRemain();
            if(timeRemain > 0){
                status.append("\n");
                status.append(TimeUtils.getShortDuration(timeRemain,":", true));
                // The loop continues only while getInvitationTimeRemain stays above zero.
                status.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bindStatusInfo();
                    }
                }, 10);
            } else if(detail.hasInvitationWaiting()){
                status.setText(R.string.message_Co_marketer_has_not_responded_order);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The indices passed here must match child positions in tabSpan, because bindTab selects
        // the child with the same index.
        switch (v.getId()){
            case R.id.activity_order_info_close_button:
                finish();
                break;
            case R.id.activity_order_info_tab_1:
                showTab(1);
                break;
            case R.id.activity_order_info_tab_2:
                showTab(2);
                break;
            case R.id.activity_order_info_tab_3:
                showTab(3);
                break;
            case R.id.activity_order_info_tab_info:
                showTab(0);
                break;
        }
    }

    /**
     * Marks the child at pos as selected and points the arrow at its centre. Example: a tab at
     * left 200 and width 180 with a 40-wide arrow gives 200+90-20 = 270. A hidden arrow is placed
     * there and faded in; a visible one slides over.
     */
    private void bindTab(int pos){
        int childCount = tabSpan.getChildCount();
        for(int i = 0; i < childCount; i++){
            View tab = tabSpan.getChildAt(i);
            if(i == pos){
                tab.setSelected(true);
                Rect bound = new Rect();
                tab.getGlobalVisibleRect(bound);
                float pointX = bound.left + (bound.width()/2) - (arrow.getWidth()/2);
                if(arrow.getVisibility() != View.VISIBLE){
                    arrow.setX(pointX);
                    arrow.setAlpha(0.1f);
                    arrow.setVisibility(View.VISIBLE);
                    arrow.animate().alpha(1).setDuration(350).setInterpolator(new AccelerateInterpolator()).start();
                } else if(arrow.getX() != pointX) {
                    arrow.animate().x(pointX).setDuration(350).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                }
            } else {
                tab.setSelected(false);
            }
        }
    }

    /**
     * Requests repair inventory for the loaded detail, so detail must be non-null here. Success
     * stores it and rebinds, and the rebind reopens currentTab, which now passes the inventory
     * check in showTab.
     */
    private void loadRepairInventory(){
        requestGetOrderInventoryData = new RequestGetOrderInventoryData(this, detail.getOrderId(), detail.getInscomInfo().getId(), detail.getLatitude(), detail.getLongitude(), "repair"){
            @Override
            protected void onSuccess(NewOrderItemData data) {
                super.onSuccess(data);
                requestGetOrderInventoryData = null;
                inventory = data;
                bindView();
            }
            @Override
            protected void onFail(int httpResponseCode, int errorCode) {
                requestGetOrderInventoryData = null;
                super.onFail(httpResponseCode, errorCode);
            }
        };
        requestGetOrderInventoryData.disableWaitingDialog();
        requestGetOrderInventoryData.executeRequest();
    }

    /**
     * Resolves the tab index to a fragment class name, then shows that fragment. If the detail or
     * the needed inventory is missing, it starts loading, shows the spinner and returns; the bind
     * after the load calls back in.
     */
    private void showTab(int index){
        try {
            // Set before the early returns so bindView can reopen this tab after data arrives.
            currentTab = index;
            String className = null;
            switch (index) {
                case 0:
                    className = TabOrderInfoFragment.class.getName();
                    break;
                case 1:
                    // Tags are read as set by bindView; an unset tag gives null, which falls back
                    // to the info fragment below.
                    className = (String) tab1.getTag();
                    break;
                case 2:
                    className = (String) tab2.getTag();
                    break;
                case 3:
                    className = (String) tab3.getTag();
                    break;
            }
            if(detail == null){
                if(requestGetOrderDetail == null) {
                    loadDetail();
                }
                waitingView.setVisibility(View.VISIBLE);
                if(tabContentSpan.getAlpha() != 1) {
                    tabContentSpan.animate()
                            .alpha(1)
                            .setDuration(350)
                            .setInterpolator(new AccelerateDecelerateInterpolator())
                            .start();
                }
                return;
            } else if(StringUtils.equals(CreateOrderActivity.class.getName(), className)){
                finish();
                CreateOrderActivity.editOrder(this, detail);
                return;
            } else if((StringUtils.equalsIgnoreCase(className, TabOrderInfoRepairFragment.class.getName())
                    || StringUtils.equalsIgnoreCase(className, TabOrderInfoDownFragment.class.getName())) && inventory == null){
                if(requestGetOrderInventoryData == null) {
                    loadRepairInventory();
                }
                waitingView.setVisibility(View.VISIBLE);
                if(tabContentSpan.getAlpha() != 1) {
                    tabContentSpan.animate()
                            .alpha(1)
                            .setDuration(350)
                            .setInterpolator(new AccelerateDecelerateInterpolator())
                            .start();
                }
                return;
            }
            waitingView.setVisibility(View.GONE);
            bindTab(index);
            // A blank or null class name falls back to the info fragment.
            if(StringUtils.isBlank(className)){
                className = TabOrderInfoFragment.class.getName();
            }
            // One tag per class name, so each tab's fragment is created once and reused on later
            // visits.
            String tag = "FRAGMENT_"+className.hashCode();
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {// if the fragment exists, show it.
                if(!fragment.isInLayout()) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    if(currentFragment != null){
                        transaction.detach(currentFragment);
                    }
                    transaction.attach(fragment);
                    transaction.commit();
                    fragmentManager.executePendingTransactions();
                    currentFragment = fragment;
                }
            } else {// if the fragment does not exist, add it to fragment manager.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Only a new fragment receives the detail as its "data" argument. A reused
                // fragment keeps the detail it was created with.
                fragment = Fragment.instantiate(this, className);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", detail);
                fragment.setArguments(bundle);
                // Detaching rather than removing keeps the previous fragment in the manager, so it
                // can be reattached by its tag.
                if(currentFragment != null){
                    transaction.detach(currentFragment);
                }
                transaction.add(R.id.activity_order_info_tab_content, fragment, tag);
                transaction.commit();
                // Runs the transaction now, so currentFragment is attached as soon as showTab
                // returns.
                fragmentManager.executePendingTransactions();
                currentFragment = fragment;
            }

        } catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Posted so the content height is measured after the new tab lays out. It then scrolls down by
     * that height, taking half the time unit used by AnimatorUtils.
     */
    public void postScrollToBottom(){
        tabContentSpan.post(new Runnable() {
            @Override
            public void run() {
                AnimatorUtils.scrollYTo(scroll, tabContentSpan.getHeight(), 0.5f);
            }
        });
    }

    public void scrollToBottom(){
        AnimatorUtils.scrollYTo(scroll, tabContentSpan.getHeight(), 0.5f);
    }

    /**
     * Scrolls so the child's bottom meets the display bottom. Example: display 1920, child height
     * 200 and top 1800 give offsetY -80, so the target is scrollY + 80. Despite the name, it runs
     * immediately.
     */
    public void postScrollToBottom(View child){
        Rect bound = new Rect();
        child.getGlobalVisibleRect(bound);
        int offsetY = SystemUtils.getDisplayHeight(this) - child.getHeight() - bound.top;
        AnimatorUtils.scrollYTo(scroll, scroll.getScrollY() - offsetY, .3f);
    }

    /**
     * Scrolls only when the child's top lies below top, lifting the child up to it. Example: top
     * 300 and a child at 700 give offsetY -400, so the target is scrollY + 400. It never scrolls
     * upward.
     */
    public void scrollTo(View child, int top){
        Rect bound = new Rect();
        child.getGlobalVisibleRect(bound);
        int offsetY = top - bound.top;
        if(offsetY<0) {
            AnimatorUtils.scrollYTo(scroll, scroll.getScrollY() - offsetY, .3f);
        }
    }
}
