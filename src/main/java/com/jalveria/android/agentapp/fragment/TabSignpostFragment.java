/*
 * Shows the agent's order list on a home tab, with a header of counters and a search bar that
 * shrink into one row as the list scrolls. Lifecycle callbacks drive it: onCreateView wires views
 * and listeners, and onActivityCreated attaches the paging adapter, measures and caches the header
 * height, builds the scroll animation, and starts loading the background image and sign providers.
 * onResume decides whether cached pages are stale before loading. loadOrderList runs list requests
 * and stores each result in one of four page caches, chosen by search text or filter type;
 * bindView picks the cache for currentFilterMode and renders it. Broadcasts received between
 * onStart and onStop trigger a refresh, and the new-order button opens a chooser that starts the
 * create screens.
 */
package com.jalveria.android.agentapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalveria.android.agentapp.CreateDeliveryActivity;
import com.jalveria.android.agentapp.CreateDownOrderActivity;
import com.jalveria.android.agentapp.CreateOpenHouseActivity;
import com.jalveria.android.agentapp.CreateOrderActivity;
import com.jalveria.android.agentapp.HomeActivity;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.ViewOrderDetailActivity;
import com.jalveria.android.agentapp.adapter.AbsBaseAdapter;
import com.jalveria.android.agentapp.adapter.OrderAdapter;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.dialog.ListSelectionDialog;
import com.jalveria.android.agentapp.dialog.SelectSignProviderDialog;
import com.jalveria.android.agentapp.entity.Order;
import com.jalveria.android.agentapp.entity.OrderPageLoad;
import com.jalveria.android.agentapp.entity.SignProvider;
import com.jalveria.android.agentapp.entity.UserInfo;
import com.jalveria.android.agentapp.feature.signorder.v1.CreateSignActivity;
import com.jalveria.android.agentapp.model.SignEditorModelImpl;
import com.jalveria.android.agentapp.service.request.RequestGetOrderList;
import com.jalveria.android.agentapp.service.request.RequestGetSignProviders;
import com.jalveria.android.agentapp.utils.AppBackgroundManager;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;
import com.jalveria.android.agentapp.view.AnimationBinder;
import com.jalveria.android.agentapp.view.BaseImageView;
import com.jalveria.android.agentapp.view.BaseTextView;
import com.jalveria.android.agentapp.view.BlurPlayer;
import com.jalveria.android.agentapp.view.ScrollingLinearLayoutManager;
import com.jalveria.android.agentapp.view.ZoomTouchFeedBack;
import com.jalveria.android.agentapp.view.sign.SignTemplateList;

import java.util.ArrayList;

/**
 * Acts as its own click, pull-to-refresh and list-item listener, so onClick dispatches on view id
 * and onRefresh reloads the first page using the current search text.
 */
public class TabSignpostFragment extends BaseFragment<HomeActivity> implements View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener, AbsBaseAdapter.onRecycleItemClickListener<Order> {
    /**
     * Pixel distance over which the header collapses. It stays 0 until it is read from shared
     * preferences or measured after layout in onActivityCreated, and it is the scroll offset that
     * maps to animation factor 1.
     */
    protected int headerHeight;
    /**
     * Wall-clock time of the last onPause; onResume compares it with now to decide whether to drop
     * the cached pages.
     */
    private long hideTime;
    private View contentView;
    /**
     * Cache for a non-blank search keyword in filter mode 0. bindView prefers it over pageData,
     * and it is cleared whenever the search box becomes empty.
     */
    private OrderPageLoad totalFilterData;
    /**
     * Unfiltered, unsearched list; isEmptyOrder reads only this cache to decide that the agent has
     * no orders at all.
     */
    private OrderPageLoad pageData;
    /**
     * Cache for the "infield" filter type (mode 1), appended to by later pages.
     */
    private OrderPageLoad inFieldPageData;
    /**
     * Cache for the "pending" filter type (mode 2), appended to by later pages.
     */
    private OrderPageLoad pendingPageData;
    /**
     * Most recently started list request, or null once it finishes; loadOrderList uses it to drop
     * duplicate requests, and bindView uses it to keep the refresh spinner showing.
     */
    private RequestGetOrderList loadingRequest;
    /**
     * Non-null only while the sign provider fetch is in flight. The chooser offers the sign option
     * while either this or selectSignProviderDialog is set.
     */
    private RequestGetSignProviders signProviderRequest;
    public SelectSignProviderDialog selectSignProviderDialog;
    /**
     * Parked when the user asks for a sign while providers are still loading; it runs once the
     * provider dialog exists and then clears itself.
     */
    private Runnable waitingSignProviderTask;
    private TextView newOrderButtonLable;
    private LinearLayout newOrderButtonWrapper;
    private TextView emptyView;
    private ImageView topBackgroundView;
    private View gradientBackground;
    private View infoWrapper;
    /**
     * Header animation driven by the list scroll position
     */
    private AnimationBinder animationSet;
    private RecyclerView list;
    private LinearLayoutManager listManager;
    private SwipeRefreshLayout refreshView;
    private OrderAdapter adapter;
    /**
     * Vertical scroll offset of the list in pixels, kept by the scroll listener; 0 means the
     * header is fully expanded.
     */
    private int currentScroll;
    //filter
    private int currentFilterMode;//0: all, 1 in field, 2 pending
    private View totalInfoWraper;
    private BaseTextView totalInfo;
    private View totalInfoLable;
    private View inFieldWrapper;
    private BaseTextView inFieldButton;
    private View inFieldLable;
    private View pendingWrapper;
    private BaseTextView pendingButton;
    private View pendingLable;
    private View searchClearButton;
    private EditText searchInput;
    private View searchWrapper;
    private BaseImageView backgroundView;
    /**
     * Background image load; onDetach cancels it if it has not finished.
     */
    private AsyncTask<String, Void, BitmapDrawable> loadingBackgroundTask;
    /**
     * Created in onCreate, registered in onStart and unregistered in onStop, so broadcast
     * refreshes arrive only while the fragment is started.
     */
    private BroadcastReceiver receiver;
    /**
     * Both blur layers draw from backgroundView: this one sits behind the search bar and the other
     * behind the header.
     */
    private BlurPlayer searchBackground;
    private BlurPlayer blurBackground;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates, caches view references and attaches listeners here; the adapter, header
        // measurements and data are applied later in onActivityCreated, once the activity exists.
        contentView = inflater.inflate(R.layout.fragment_tab_signposts_layout, container, false);
        backgroundView = contentView.findViewById(R.id.activity_new_order_page_background);
        gradientBackground = contentView.findViewById(R.id.activity_new_order_header_gradient_shadow_background);
        topBackgroundView = contentView.findViewById(R.id.activity_new_order_page_top_background);
        emptyView = contentView.findViewById(R.id.activity_new_order_list_empty_view);
        newOrderButtonWrapper = contentView.findViewById(R.id.activity_new_order_button_wrapper);
        newOrderButtonLable = contentView.findViewById(R.id.activity_new_order_button_lable);
        infoWrapper = contentView.findViewById(R.id.activity_new_order_home_info_wrapper);
        // The info row starts almost transparent; bindView checks for alpha other than 1 and pops
        // the row in with an overshoot animation when data first arrives.
        infoWrapper.setAlpha(0.1f);
        totalInfo = contentView.findViewById(R.id.activity_new_order_home_total);
        totalInfoLable = contentView.findViewById(R.id.activity_new_order_home_total_lable);
        totalInfoWraper = contentView.findViewById(R.id.activity_new_order_home_total_wrapper);
        inFieldButton = contentView.findViewById(R.id.activity_new_order_home_infield);
        inFieldLable = contentView.findViewById(R.id.activity_new_order_home_infield_lable);
        inFieldWrapper = contentView.findViewById(R.id.activity_new_order_home_infield_wrapper);
        pendingButton = contentView.findViewById(R.id.activity_new_order_home_pending);
        pendingLable = contentView.findViewById(R.id.activity_new_order_home_pending_lable);
        pendingWrapper = contentView.findViewById(R.id.activity_new_order_home_pending_wrapper);
        blurBackground = contentView.findViewById(R.id.activity_new_order_blur_background);
        searchWrapper = contentView.findViewById(R.id.activity_new_order_home_search_wrapper);
        searchBackground = contentView.findViewById(R.id.activity_new_order_home_search_background);
        searchBackground.setBlurAlpha(0.8f);
        searchBackground.setMaskDrawable(new ColorDrawable(Color.parseColor("#64b1b1b1")));
        searchBackground.setBackgroundView(backgroundView);
        blurBackground.setBackgroundView(backgroundView);
        // Whenever the background image changes, both blur layers are rebuilt from its imageSrc,
        // and the top image copies its drawable.
        backgroundView.setImageCallback(new BaseImageView.OnImageChange() {
            // One shared Runnable lets removeCallbacks cancel a pending rebuild before a new one
            // is posted, so rapid image changes collapse into a single rebuild.
            final Runnable action = new Runnable() {
                @Override
                public void run() {
                    searchBackground.buildBlurBackground(backgroundView.imageSrc);
                    blurBackground.buildBlurBackground(backgroundView.imageSrc);
                    topBackgroundView.setImageDrawable(backgroundView.getDrawable());
                }
            };

            @Override
            public void onSetResource(int resid) {
                // A resource image triggers the rebuild on the next message-loop pass, while a
                // drawable waits 310 ms before the rebuild runs.
                contentView.removeCallbacks(action);
                contentView.post(action);
            }

            @Override
            public void onSetDrawable(Drawable drawable) {
                contentView.removeCallbacks(action);
                contentView.postDelayed(action, 310);
            }
        });

        searchInput = contentView.findViewById(R.id.activity_new_order_home_search);
        // Search starts only on the keyboard search action. A keyword shorter than 3 characters,
        // such as "ab", shows a toast and consumes the action; "abc" switches to mode 0 and loads
        // the first page at offset 0.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (v.length() < 3) {
                    ToastUtils.showShortToast(v.getContext(), R.string.message_Search_keyword_minimum_3_digit);
                    return true;
                } else {
                    currentFilterMode = 0;
                    loadOrderList(true, v.getText().toString(), 0);
                }
            }
            // Returning false for an accepted search, and for any other action, leaves the
            // editor's default handling in place.
            return false;
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box drops the search cache, so in mode 0 bindView falls back to
                // pageData; the clear button is visible only while there is text.
                if (s.length() == 0) {
                    totalFilterData = null;
                    if (currentFilterMode == 0) {
                        bindView();
                    }
                    searchClearButton.setVisibility(View.GONE);
                } else {
                    searchClearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        refreshView = contentView.findViewById(R.id.activity_new_order_home_list_refresh);
        refreshView.setOnRefreshListener(this);
        refreshView.setColorSchemeResources(R.color.color_red, R.color.base_text, R.color.color_blue);
        searchClearButton = contentView.findViewById(R.id.activity_new_order_home_search_clear);
        listManager = new ScrollingLinearLayoutManager(getActivity()).setDuration(500000);
        list = contentView.findViewById(R.id.activity_new_order_home_list);
        list.setLayoutManager(listManager);
        // Keeps currentScroll up to date, feeds it to the header animation, and snaps the header
        // open or closed when scrolling stops.
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Previous scroll state, used on IDLE to tell whether a drag or a fling just ended.
            int lastState;
            // Most recent dy; its sign gives the direction of the last movement.
            int lastChange;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While row 0 (the header row) is on screen, its top gives an exact offset, so a
                // top of -120 sets currentScroll to 120. Further down, the offset is accumulated
                // from dy because row 0's position is no longer available.
                if (listManager.findFirstVisibleItemPosition() == 0) {
                    currentScroll = -listManager.findViewByPosition(0).getTop();
                } else {
                    currentScroll += dy;
                }
                lastChange = dy;
                // Maps currentScroll over the range 0 to headerHeight onto the header animation.
                applyTransition(0, headerHeight, currentScroll);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The right padding of the search input equals the width the scaled search
                    // background no longer covers; for example, scaleX 0.6 on a 500 px wrapper
                    // gives 200 px, keeping typed text inside the visible bar.
                    int translation = (int) ((int) ((1 - searchBackground.getScaleX()) * searchWrapper.getWidth()));
                    searchInput.setPadding(0, 0, translation, 0);
                    int extra = 0;
                    // snap the header fully open or closed when the scroll stops half way
                    if (currentScroll < headerHeight && currentScroll != 0) {
                        // After a drag, the header snaps to the nearer end: with headerHeight 200,
                        // currentScroll 80 gives extra -80 (open), and 130 gives extra 70
                        // (closed). After a fling, an upward or zero last dy opens it and a
                        // downward dy closes it.
                        if (lastState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            if (currentScroll <= headerHeight / 2) {
                                extra = -currentScroll;
                            } else {
                                extra = (headerHeight - currentScroll);
                            }
                        } else if (lastChange <= 0) {
                            extra = -currentScroll;
                        } else {
                            extra = (headerHeight - currentScroll);
                        }
                    }
                    if (extra != 0) {
                        // The snap runs only when the list can still move in that direction, which
                        // is not the case, for example, in a list too short to scroll further.
                        if (list.canScrollVertically(extra)) {
                            list.smoothScrollBy(0, extra);
                        }
                    }
                }
                // Recorded after handling, so the next IDLE sees which state preceded it.
                lastState = newState;
            }
        });
        newOrderButtonWrapper.setOnClickListener(this);
        newOrderButtonWrapper.setOnTouchListener(new ZoomTouchFeedBack());
        totalInfo.setOnClickListener(this);
        inFieldButton.setOnClickListener(this);
        pendingButton.setOnClickListener(this);
        searchClearButton.setOnClickListener(this);
        return contentView;
    }

    /**
     * Turns cur into a fraction of the range from top to bot, clamped to 0..1: with top 0 and bot
     * 200, cur 50 gives 0.25, cur 300 gives 1, and -10 gives 0. animationSet is null before
     * prepairAnimation succeeds and after onDetach, and then the call does nothing.
     */
    private void applyTransition(int top, int bot, int cur) {
        float factor = Math.min(Math.max(((float) cur) / (bot - top), 0), 1);
        if (animationSet != null) {
            animationSet.apply(factor);
        }
    }

    /**
     * Uses the URL stored under the page's cache key first, otherwise the user's background image.
     * With a URL, the blur layers show cached copies while AppBackgroundManager loads the image,
     * with bg_signpost_page as its fallback resource. With no URL, every layer uses the bundled
     * drawable directly.
     */
    private void loadBackground(BaseImageView backgroundView) {
        backgroundView.setTransitionAnimation(300);
        String cachekey = "agent_app_photo_signpost_page";
        String url = SharedPrefUtil.getString(getActivity(), cachekey);
        if (!StringUtils.isBlankOrNull(url)) {
            SharedPrefUtil.saveString(getActivity(), cachekey, url);
        } else {
            UserInfo userInfo = SharedPrefUtil.getUserInfo(getActivity());
            if (userInfo != null) {
                url = userInfo.getBackgroundImage();
            }
        }
        if (!StringUtils.isBlankOrNull(url)) {
            searchBackground.setImageFromCached(url);
            blurBackground.setImageFromCached(url);
            loadingBackgroundTask = AppBackgroundManager.loadAndCacheImageBackground(backgroundView, url, R.drawable.bg_signpost_page);
        } else {
            topBackgroundView.setImageResource(R.drawable.bg_signpost_page);
            // imageSrc gets the "Resource:" key before setImageResource, so the blur layers and
            // the image-change callback that read imageSrc see the bundled image's key.
            backgroundView.imageSrc = "Resource:" + R.drawable.bg_signpost_page;
            blurBackground.setImageFromCached(backgroundView.imageSrc);
            searchBackground.setImageFromCached(backgroundView.imageSrc);
            backgroundView.setImageResource(R.drawable.bg_signpost_page);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Setting empty text fires the TextWatcher, which drops the search cache and rebinds
            // because the mode is already 0.
            case R.id.activity_new_order_home_search_clear:
                currentFilterMode = 0;
                searchInput.setText("");
                break;
            case R.id.activity_new_order_home_total: {
                // Tapping the active filter does nothing. Otherwise the switch cancels any
                // in-flight list request, then shows the new mode's cache from the top, or fetches
                // the mode when nothing is cached.
                if (currentFilterMode == 0) {
                    break;
                }
                currentFilterMode = 0;
                try {
                    if (loadingRequest != null) {
                        loadingRequest.cancel(true);
                        loadingRequest = null;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // For "all", a fetch is needed only when neither the search cache nor the plain
                // list exists.
                if (totalFilterData == null && pageData == null) {
                    onRefresh();
                } else {
                    bindView();
                    scrollToTop();
                }
                break;
            }
            case R.id.activity_new_order_home_infield: {
                if (currentFilterMode == 1) {
                    break;
                }
                currentFilterMode = 1;
                // The mode is set before the text is cleared, so the watcher still drops the
                // search cache but skips its bindView, which runs only in mode 0.
                searchInput.setText("");
                try {
                    if (loadingRequest != null) {
                        loadingRequest.cancel(true);
                        loadingRequest = null;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (inFieldPageData == null) {
                    onRefresh();
                } else {
                    bindView();
                    scrollToTop();
                }
                break;
            }
            case R.id.activity_new_order_home_pending: {
                if (currentFilterMode == 2) {
                    break;
                }
                currentFilterMode = 2;
                // As with in-field: the search text is cleared after the mode change, so only this
                // case's own bind or refresh runs.
                searchInput.setText("");
                try {
                    if (loadingRequest != null) {
                        loadingRequest.cancel(true);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (pendingPageData == null) {
                    onRefresh();
                } else {
                    bindView();
                    scrollToTop();
                }
                break;
            }
            case R.id.activity_new_order_button_wrapper: {
                // Signpost and delivery are always offered, down order only when the stored user
                // allows it, and sign only while providers are loading or loaded.
                final ListSelectionDialog signpostOptionDialog = new ListSelectionDialog(getActivity());
                final ArrayList<String> listData = new ArrayList<>();
                listData.add(getString(R.string.string_Order_new_Signpost));
                listData.add(getString(R.string.string_Order_Delivery));

                UserInfo userInfo = SharedPrefUtil.getUserInfo(getContext());
                if (userInfo != null) {
                    if (userInfo.isCanCreateNewDown()) {
                        listData.add(getString(R.string.string_Down_Order));
                    }
                }
                //sign option only offered while sign providers are loading or loaded
                if (signProviderRequest != null || selectSignProviderDialog != null) {
                    listData.add(getString(R.string.string_Order_new_Sign));
                }
                signpostOptionDialog.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_simple_list, listData));
                // Positions shift with the optional entries, so the choice is matched by its
                // localized label rather than by index. Launching a create screen also cancels the
                // list request in flight.
                signpostOptionDialog.setOnItemClickListener((parent, view, position, id) -> {
                    signpostOptionDialog.dismiss();
                    String itemText = listData.get(position);
                    if (StringUtils.equals(itemText, getString(R.string.string_Order_new_Signpost))) {
                        CreateOrderActivity.newOrder(getActivity());
                        if (loadingRequest != null) {
                            loadingRequest.cancel(true);
                            loadingRequest = null;
                        }
                    } else if (StringUtils.equals(itemText, getString(R.string.string_Order_new_OpenHouse))) {
                        CreateOpenHouseActivity.newOpenHouse(getActivity());
                        if (loadingRequest != null) {
                            loadingRequest.cancel(true);
                            loadingRequest = null;
                        }
                    } else if (StringUtils.equals(itemText, getString(R.string.string_Down_Order))) {
                        CreateDownOrderActivity.newDownOrder(getActivity());
                        if (loadingRequest != null) {
                            loadingRequest.cancel(true);
                            loadingRequest = null;
                        }
                    } else if (StringUtils.equals(itemText, getString(R.string.string_Order_Delivery))) {
                        CreateDeliveryActivity.newDelivery(getActivity());
                        if (loadingRequest != null) {
                            loadingRequest.cancel(true);
                            loadingRequest = null;
                        }
                    } else if (StringUtils.equals(itemText, getString(R.string.string_Order_new_Sign))) {
                        showCreateSignActivity();
                    }
                });
                signpostOptionDialog.show();
                break;
            }
        }
    }

    /**
     * Shows the provider dialog if it is built. If the fetch is still running, shows the request's
     * waiting dialog and parks a task that loadSignProvider's success handler runs to open the
     * dialog. When neither exists, nothing happens.
     */
    public void showCreateSignActivity() {
        if (selectSignProviderDialog != null) {
            selectSignProviderDialog.show();
        } else if (signProviderRequest != null) {
            signProviderRequest.showWaitingDialog();
            waitingSignProviderTask = new Runnable() {
                public void run() {
                    if (selectSignProviderDialog != null) {
                        selectSignProviderDialog.show();
                    }
                    waitingSignProviderTask = null;
                }
            };
        }
    }

    /**
     * Fetches sign providers once per onActivityCreated. On success with data, builds the
     * selection dialog, whose choice launches CreateSignActivity for a result. On failure, clears
     * the request and any parked task, which removes the sign option from the chooser.
     */
    private void loadSignProvider() {
        signProviderRequest = new RequestGetSignProviders(getActivity()) {
            @Override
            protected void onSuccess(ArrayList<SignProvider> data) {
                super.onSuccess(data);
                // Cleared before the dialog is built; if data is null, both fields end up null and
                // the chooser stops offering signs.
                signProviderRequest = null;
                if (data != null) {
                    selectSignProviderDialog = new SelectSignProviderDialog(TabSignpostFragment.this.getActivity(), data) {
                        @Override
                        protected void onProviderSelected(SignTemplateList template, SignProvider provider, boolean editorMode) {
                            Intent argument = new Intent(TabSignpostFragment.this.getActivity(), CreateSignActivity.class);
                            argument.putExtra("provider", provider);
                            // editorMode true maps to MODE_SINGLE_SIGN and false to MODE_NORMAL;
                            // the provider and template travel as extras under fixed keys.
                            argument.putExtra("editor_mode", editorMode ? SignEditorModelImpl.MODE_SINGLE_SIGN : SignEditorModelImpl.MODE_NORMAL);
                            argument.putExtra("signTemplatePage", template);
                            TabSignpostFragment.this.startActivityForResult(argument, CreateSignActivity.REQUEST_CREATE_NEW_SIGN);
                            // Runs any task still parked; the task clears the field itself after
                            // running.
                            if (waitingSignProviderTask != null) {
                                waitingSignProviderTask.run();
                            }
                        }
                    };
                    // Opens the dialog for a user who chose sign while providers were loading.
                    if (waitingSignProviderTask != null) {
                        waitingSignProviderTask.run();
                    }
                }
            }

            @Override
            protected void onFail(int httpResponseCode, int errorCode) {
                super.onFail(httpResponseCode, errorCode);
                signProviderRequest = null;
                waitingSignProviderTask = null;
            }
        };
        signProviderRequest.executeRequest();
    }

    @Override
    public void onDetach() {
        // onSaveInstanceState ignores a null bundle, so a fragment without arguments stores
        // nothing here.
        onSaveInstanceState(getArguments());
        try {
            if (loadingBackgroundTask != null) {
                if (loadingBackgroundTask.getStatus() != AsyncTask.Status.FINISHED) {
                    // Cancellation may throw, so any exception is logged and the task reference is
                    // still cleared only on the normal path.
                    loadingBackgroundTask.cancel(true);
                }
                loadingBackgroundTask = null;
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        animationSet = null;
        super.onDetach();
    }

    /**
     * Measures the laid-out header and builds one AnimationBinder from per-view property ranges.
     * At factor 0 the header is expanded; at factor 1 the three counter buttons shrink and slide
     * into a row beside a shortened search bar. It needs valid sizes and screen rects, so it runs
     * from a post after layout; any exception is logged and leaves animationSet unchanged.
     */
    private void prepairAnimation() {
        try {
            int margin = getResources().getDimensionPixelSize(R.dimen.general_margin);
            int shadow_margin = getResources().getDimensionPixelSize(R.dimen.general_margin_medium);
            int info_height = searchWrapper.getHeight();
            final float DEFAULT_SIZE = getResources().getDimensionPixelSize(R.dimen.order_circle_info_button_size);
            // Ratio of the search bar height to the default circle button size, so collapsed
            // buttons match the bar; for example, 48 / 72 gives 0.667.
            float zoomfactor = ((float) searchBackground.getHeight()) / DEFAULT_SIZE;
            ArrayList<AnimationBinder> animList = new ArrayList<>();

            Rect targetLocation = new Rect();
            Rect infoLocation = new Rect();
            infoWrapper.getGlobalVisibleRect(infoLocation);
            pendingButton.getGlobalVisibleRect(targetLocation);
            // Pending takes the last slot, one button height and one margin from the info row's
            // right edge: with row right 1000, pending left 700, margin 16 and height 48, it
            // shifts 236 px.
            int pendingShiftWay = infoLocation.right - targetLocation.left - margin - info_height * 1;
            animList.add(new AnimationBinder(pendingWrapper, View.TRANSLATION_X, 0, pendingShiftWay));
            //fade out label for pending
            animList.add(new AnimationBinder(pendingLable, View.ALPHA, 1, 0));

            inFieldButton.getGlobalVisibleRect(targetLocation);
            // In-field takes the second slot, two button heights and two margins from the right
            // edge.
            int totalInfoShiftWay = infoLocation.right - targetLocation.left - margin - margin - info_height * 2;
            animList.add(new AnimationBinder(inFieldWrapper, View.TRANSLATION_X, 0, totalInfoShiftWay));
            //fade out label for in field
            animList.add(new AnimationBinder(inFieldLable, View.ALPHA, 1, 0));
            //translate search clear button
            animList.add(new AnimationBinder(searchClearButton, View.TRANSLATION_X, 0,
                -totalInfoShiftWay - searchClearButton.getWidth() - info_height));

            totalInfo.getGlobalVisibleRect(targetLocation);
            // Total takes the third slot, three button heights and three margins from the right
            // edge.
            int infoShiftWay = infoLocation.right - targetLocation.left - margin - margin - margin - info_height * 3;
            animList.add(new AnimationBinder(totalInfoWraper, View.TRANSLATION_X, 0, infoShiftWay));
            //fade out label for total
            animList.add(new AnimationBinder(totalInfoLable, View.ALPHA, 1, 0));

            //Top button scale
            inFieldWrapper.setPivotX(inFieldButton.getLeft());
            // Each wrapper's pivot is its button's top-left, so scaling shrinks the button toward
            // that corner and the slot translations line up.
            inFieldWrapper.setPivotY(inFieldButton.getTop());

            pendingWrapper.setPivotX(pendingButton.getLeft());
            pendingWrapper.setPivotY(pendingButton.getTop());

            totalInfoWraper.setPivotX(totalInfo.getLeft());
            totalInfoWraper.setPivotY(totalInfo.getTop());

            searchBackground.setPivotX(0);
            // The bar scales from its left edge, leaving room for three buttons and four margins:
            // width 1000, height 48 and margin 16 give 792 px, a scale of 0.792.
            int finalWidth = searchBackground.getWidth() - info_height * 3 - margin * 3 - margin;
            animList.add(new AnimationBinder(searchBackground, View.SCALE_X, 1, (finalWidth) / ((float) searchBackground.getWidth())));
            animList.add(new AnimationBinder(searchBackground, View.ALPHA, 1, 0.5f));

            animList.add(new AnimationBinder(inFieldWrapper, View.SCALE_X, 1, zoomfactor));
            animList.add(new AnimationBinder(inFieldWrapper, View.SCALE_Y, 1, zoomfactor));

            animList.add(new AnimationBinder(pendingWrapper, View.SCALE_X, 1, zoomfactor));
            animList.add(new AnimationBinder(pendingWrapper, View.SCALE_Y, 1, zoomfactor));

            animList.add(new AnimationBinder(totalInfoWraper, View.SCALE_X, 1, zoomfactor));
            animList.add(new AnimationBinder(totalInfoWraper, View.SCALE_Y, 1, zoomfactor));

            //infowrapper translate
            int swayinfo = -shadow_margin;
            // The search bar rises by the gap between its top and the info row's top plus the
            // shadow shift, so both end on the same line.
            int swaysearch = (infoWrapper.getTop() - searchWrapper.getTop()) + swayinfo;

            animList.add(new AnimationBinder(infoWrapper, View.TRANSLATION_Y, 0, swayinfo));
            animList.add(new AnimationBinder(searchWrapper, View.TRANSLATION_Y, 0, swaysearch));

            // Pivoted at its bottom, the blur layer stretches upward by |swaysearch| px; height
            // 300 and swaysearch -120 give scale 1.4. Scale is reset to 1 first to match factor 0.
            blurBackground.setPivotY(blurBackground.getHeight());
            blurBackground.setScaleY(1);
            animList.add(new AnimationBinder(blurBackground, View.SCALE_Y, 1, 1 + ((float) Math.abs(swaysearch)) / blurBackground.getHeight()));

            animationSet = new AnimationBinder(animList.toArray(new AnimationBinder[animList.size()]));

            // The info row starts at 0.85 scale; bindView's overshoot animation brings it to full
            // size and alpha.
            float infoScale = 0.85f;
            //initial scale
            infoWrapper.setScaleX(infoScale);
            infoWrapper.setScaleY(infoScale);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onRefresh();
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        if (receiver != null) {
            // Listens for the two app-local actions "ACTION_NEW_BIDDING" and
            // "ACTION_COUPON_PAYMENT".
            IntentFilter filter = new IntentFilter("ACTION_NEW_BIDDING");
            filter.addAction("ACTION_COUPON_PAYMENT");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(receiver!=null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (adapter == null) {
            adapter = new OrderAdapter(getActivity()) {
                @Override
                protected void requestLoadMore(int currentCount) {
                    switch (currentFilterMode) {
                        case 0: {
                            if (pageData != null && pageData.canLoadMore()) {
                                loadOrderList(true, searchInput.getText().toString(), adapter.getItemCount() - 1);
                            }
                            break;
                        }
                        case 1: {
                            if (inFieldPageData != null && inFieldPageData.canLoadMore()) {
                                loadOrderList(true, null, adapter.getItemCount() - 1);
                            }
                            break;
                        }
                        case 2: {
                            if (pendingPageData != null && pendingPageData.canLoadMore()) {
                                loadOrderList(true, null, adapter.getItemCount() - 1);
                            }
                            break;
                        }
                    }
                }
            };
            adapter.setItemClickListener(this);
        }
        adapter.setItemClickListener(this);
        list.setAdapter(adapter);

        // A header height saved by an earlier measurement gives the list and spinner the right
        // offset on the first layout; until then a dimension offsets only the spinner.
        headerHeight = SharedPrefUtil.getInt(getActivity(), "tab_signpost_header_height");
        if (headerHeight != 0) {
            adapter.setHeaderHeight(headerHeight);
            adapter.notifyDataSetChanged();
            refreshView.setProgressViewOffset(true, headerHeight, headerHeight + 100);
        } else {
            int dimen = getResources().getDimensionPixelSize(R.dimen.sign_in_logo_min_height);
            refreshView.setProgressViewOffset(true, dimen, dimen + 100);
        }

        // Runs after layout, when positions are valid. On first use it measures headerHeight as
        // the search bar top minus the info row top plus a margin (for example 400 - 250 + 16 =
        // 166) and saves it. It then builds the animation and applies the current scroll so
        // restored positions match.
        contentView.post(() -> {
            if (headerHeight == 0) {
                int margin = getResources().getDimensionPixelSize(R.dimen.general_margin_medium);
                headerHeight = searchWrapper.getTop() - infoWrapper.getTop() + margin;
                SharedPrefUtil.saveInt(getActivity(), "tab_signpost_header_height", headerHeight);
                adapter.setHeaderHeight(headerHeight);
                adapter.notifyDataSetChanged();
                refreshView.setProgressViewOffset(true, headerHeight, headerHeight + 100);
                searchBackground.buildBlurBackground(null);
                blurBackground.buildBlurBackground(backgroundView.imageSrc);
            }

            prepairAnimation();
            applyTransition(0, headerHeight, currentScroll);
        });

        // Shows data cached before the view was recreated without waiting for a request.
        if (pageData != null) {
            bindView();
        }

        loadBackground(backgroundView);
        // Restores position and search text after the adapter is attached, so the saved list state
        // has rows to apply to.
        bindFromArgument(getArguments());
        loadSignProvider();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            try {
                if (listManager != null) {
                    outState.putParcelable("listState", listManager.onSaveInstanceState());
                }
                outState.putString("searchKey", searchInput.getText().toString());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        super.onSaveInstanceState(outState);
    }

    private void bindFromArgument(Bundle argument) {
        // Restores scroll state and search text. searchKey is removed so it is applied once, while
        // listState stays; setText also fires the search TextWatcher.
        if (argument != null) {
            if (argument.containsKey("listState")) {
                listManager.onRestoreInstanceState(argument.getParcelable("listState"));
            }
            searchInput.setText(argument.getString("searchKey", ""));
            argument.remove("searchKey");
        }
    }

    @Override
    public void onResume() {
        try {
            // && binds tighter than ||, so a stale cache timestamp alone forces a reload, as does
            // returning from home after more than 2.5 s away. For example, returning from home
            // after 1 s keeps the caches unless they have timed out.
            if (getParentActivity().isResumeFromHome() && System.currentTimeMillis() - hideTime > 2500 || isDataTimeout(SharedPrefUtil.TIMEOUT_DATA_CACHED_FORCE_RELOAD)) {
                pageData = null;
                totalFilterData = null;
                inFieldPageData = null;
                pendingPageData = null;
                getParentActivity().resetHidePageSupper();
                currentFilterMode = 0;
            }

            // With no plain list cached, fetches the first page with the current search text;
            // otherwise renders what is cached.
            if (pageData == null) {
                loadOrderList(true, searchInput.getText().toString(), 0);
            } else {
                bindView();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks when the tab was hidden for onResume's elapsed-time check.
        hideTime = System.currentTimeMillis();
    }

    private boolean isDataTimeout(long timeout) {
        // Milliseconds since the stored list cache time compared with timeout: a time stored
        // 10,000 ms ago with a 5,000 ms timeout reports a timeout.
        long lastcached = SharedPrefUtil.getLong(getActivity(), "KEY_TIME_CACHED_ORDER_LIST");
        return (System.currentTimeMillis() - lastcached) > timeout;
    }

    /**
     * Maps the mode to filter_type (null for mode 0) and returns early when an identical request
     * is already running. Otherwise it starts a request whose callbacks route the result into a
     * cache, and it points loadingRequest at that request.
     */
    private void loadOrderList(boolean reload, String searchKey, int offset) {
        String filter_type = null;
        if (currentFilterMode == 1) {
            filter_type = "infield";
        } else if (currentFilterMode == 2) {
            filter_type = "pending";
        }
        if (loadingRequest != null && loadingRequest.sameRequest(reload, searchKey, offset, filter_type)) {
            return;
        }
        RequestGetOrderList request = new RequestGetOrderList(getActivity(), reload, searchKey, offset, filter_type) {
            @Override
            protected void onRequestPreExecute() {
                super.onRequestPreExecute();
                // The spinner is posted through refreshAction so onSuccess and onFail can remove
                // it if it has not run yet.
                if (refreshView != null) {
                    refreshView.post(refreshAction);
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                // A first-page load dims a fully shown list to 0.7 as a loading cue; bindView
                // restores alpha 1 when orders exist.
                if (offset == 0 && list.getAlpha() == 1) {
                    list.animate()
                        .alpha(0.7f)
                        .setDuration(400)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
                }
            }

            @Override
            protected void onSuccess(OrderPageLoad data) {
                super.onSuccess(data);
                loadingRequest = null;
                if (refreshView != null) {
                    refreshView.removeCallbacks(refreshAction);
                    refreshView.setRefreshing(false);
                }
                // When isNoChangeDataResult is true, the caches and views are left as they are.
                if (isNoChangeDataResult()) {
                    return;
                }
                if (data != null) {
                    // Stamps the request's keyword and type on the page so bindView can restore
                    // the search text later.
                    data.setFilterKey(key);
                    data.setFilterType(type);
                }
                // A non-blank keyword always goes to the search cache, whatever the type.
                // Otherwise the type picks the in-field, pending or plain cache. Offset 0 replaces
                // a cache; later offsets append to it.
                if (!StringUtils.isBlankOrNull(key)) {
                    if (offset == 0) {
                        totalFilterData = data;
                    } else if (data != null && totalFilterData != null) {
                        totalFilterData.addData(data.getData());
                    }
                } else if (StringUtils.equalsIgnoreCase(type, "infield")) {
                    if (offset == 0) {
                        inFieldPageData = data;
                    } else if (data != null) {
                        inFieldPageData.addData(data.getData());
                    }
                } else if (StringUtils.equalsIgnoreCase(type, "pending")) {
                    if (offset == 0) {
                        pendingPageData = data;
                    } else if (data != null) {
                        pendingPageData.addData(data.getData());
                    }
                } else {
                    if (offset == 0) {
                        pageData = data;
                    } else if (data != null) {
                        pageData.addData(data.getData());
                    }
                }
                bindView();
                // A fresh first page scrolls the list back to its top.
                if (offset == 0) {
                    scrollToTop();
                }
            }

            @Override
            protected void onFail(int httpResponseCode, int errorCode) {
                super.onFail(httpResponseCode, errorCode);
                loadingRequest = null;
                if(list!=null) {
                    // A failed load shows the list again, or hides it when the plain list is known
                    // to be empty.
                    list.animate()
                        .alpha(isEmptyOrder() ? 0 : 1)
                        .setDuration(400)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
                }
                if (refreshView != null) {
                    refreshView.removeCallbacks(refreshAction);
                    refreshView.setRefreshing(false);
                }
            }
        };
        // The request runs without a blocking dialog; the pull-to-refresh spinner is the only
        // progress shown.
        request.disableWaitingDialog();
        request.executeRequest();
        loadingRequest = request;
    }

    /**
     * Scrolls to the first row while keeping the header's state. If the header is collapsed, it
     * stops at headerHeight; with currentScroll 900 and headerHeight 166 it scrolls by -734.
     * Otherwise it scrolls fully back to 0.
     */
    private void scrollToTop() {
        if (list != null) {
            int cur = currentScroll;
            if (searchWrapper.getTranslationY() != 0) {//header collapsed
                list.smoothScrollBy(0, headerHeight - cur);
            } else {
                list.smoothScrollBy(0, -cur);
            }
        }
    }

    protected void bindView() {
        // Switches between two layouts: the no-orders state (prompt button moved down and
        // vertical, header hidden, list faded out) and the list state. The list state also binds
        // the cache for the current mode.
        if (isEmptyOrder()) {//No order created
            newOrderButtonWrapper.animate()
                .translationY(headerHeight)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
            newOrderButtonWrapper.setOrientation(LinearLayout.VERTICAL);
            newOrderButtonLable.setText(R.string.message_A_signpost_installation);
            newOrderButtonLable.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.general_text_size_medium));
            emptyView.setText(R.string.message_message_You_have_no_orders);
            emptyView.setVisibility(View.VISIBLE);
            infoWrapper.setVisibility(View.INVISIBLE);
            searchWrapper.setVisibility(View.INVISIBLE);
            if (list != null && list.getAlpha() != 0) {
                list.animate()
                    .alpha(0)
                    .setDuration(300)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
            }
            gradientBackground.setVisibility(View.INVISIBLE);
        } else {
            newOrderButtonWrapper.animate()
                .translationY(0)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
            newOrderButtonWrapper.setOrientation(LinearLayout.HORIZONTAL);
            newOrderButtonLable.setText(R.string.string_A_SIGNPOST);
            newOrderButtonLable.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.order_add_button_text_size) * 1.2f);
            infoWrapper.setVisibility(View.VISIBLE);
            searchWrapper.setVisibility(View.VISIBLE);
            if (list != null && list.getAlpha() != 1) {
                list.animate()
                    .alpha(1)
                    .setDuration(300)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
            }
            gradientBackground.setVisibility(View.VISIBLE);
            blurBackground.setVisibility(View.VISIBLE);

            // Mode 0 prefers the search cache; modes 1 and 2 read their own cache and clear the
            // search text.
            OrderPageLoad data = null;
            switch (currentFilterMode) {
                case 0: {
                    data = totalFilterData != null ? totalFilterData : pageData;
                    // Putting back the keyword of a search result fires the watcher only to show
                    // the clear button, since the text is not empty.
                    if (data != null && !StringUtils.isBlank(data.getFilterKey())) {
                        searchInput.setText(data.getFilterKey());
                    }
                    break;
                }
                case 1: {
                    data = inFieldPageData;
                    searchInput.setText("");
                    break;
                }
                case 2: {
                    data = pendingPageData;
                    searchInput.setText("");
                    break;
                }
            }
            if (data != null) {
                adapter.setData(data.getData());
                adapter.notifyDataSetChanged();
                // The counters come from the bound page, so each mode shows the totals its own
                // response reported.
                totalInfo.setText(String.valueOf(data.getTotalCount()));
                inFieldButton.setText(String.valueOf(data.getTotalOnField()));
                pendingButton.setText(String.valueOf(data.getTotalPending()));
                totalInfo.setVisibility(View.VISIBLE);
                inFieldButton.setVisibility(View.VISIBLE);
                pendingButton.setVisibility(View.VISIBLE);
                // Only the first bind with data pops the info row in; later binds find alpha
                // already at 1.
                if (infoWrapper.getAlpha() != 1) {
                    infoWrapper.postDelayed(() -> infoWrapper.animate()
                        .scaleX(1)
                        .scaleY(1)
                        .alpha(1)
                        .setDuration(500)
                        .setInterpolator(new OvershootInterpolator())
                        .start(), 100);
                }
            } else {
                adapter.setData(null);
                adapter.notifyDataSetChanged();
            }
            // Empty results for a filter or search show "no order found", while the list chrome
            // stays visible. The adapter always counts its header row.
            if (adapter.getItemCount() == 1) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.string_No_Order_found);
            } else {
                emptyView.setVisibility(View.GONE);
            }

            // A bind can happen while another load is still running, so the spinner is shown again
            // for it.
            if (loadingRequest != null && !loadingRequest.isCancelled()) {
                if (refreshView != null) {
                    refreshView.post(refreshAction);
                }
            }
        }
    }

    /**
     * True only when the plain list has loaded with no rows; an unloaded list, or an empty search
     * or filter result, does not count.
     */
    private boolean isEmptyOrder() {
        return pageData != null && (pageData.getData() == null || pageData.getData().isEmpty());
    }

    /**
     * A single instance, so removeCallbacks can cancel a spinner show that has been posted but not
     * yet run.
     */
    Runnable refreshAction = new Runnable() {
        @Override
        public void run() {
            refreshView.setRefreshing(true);
        }
    };

    @Override
    public void onRefresh() {
        loadOrderList(true, searchInput.getText().toString(), 0);
    }

    @Override
    public void onItemClick(View sender, int position, Order item) {
        Intent viewDetail = new Intent(getActivity(), ViewOrderDetailActivity.class);
        viewDetail.putExtra("data", item);
        try {
            View animateView = list.getLayoutManager().findViewByPosition(position);
            int[] screen = SystemUtils.getDisplaySize(getActivity());
            // The starting rectangle sits at the row's top-left, sized to the full screen width
            // and half the screen height.
            ActivityOptionsCompat compat = ActivityOptionsCompat.makeScaleUpAnimation(animateView, 0, 0, screen[0], screen[1] / 2);
            ActivityCompat.startActivity(getActivity(), viewDetail, compat.toBundle());
        } catch (Exception ignored) {
            ignored.printStackTrace();
            startActivity(viewDetail);
        }
    }
}
