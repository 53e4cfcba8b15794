/*
 * Runs the payment step of an order. It shows the amount owed, sponsor offers and coupon codes in
 * a pager, agent and office card lists and an optional live bidding session, then pays now or
 * defers payment. onCreate reads the PaymentOption from the launching intent, loads sponsor data
 * (from the intent or a blocking request) and calls bindView. bindView recomputes every amount and
 * decides which card lists, pager and bidding panel to show from the current selection. Sponsor
 * pages, local broadcasts, the bidding countdown and activity results change the shared fields
 * sponsorData, biddingInfo and paymentOption and then call bindView again. Selections are saved
 * per payment id through PaynowSelection, and every successful pay-now request ends in
 * onPaymentSuccess.
 */
package com.jalveria.android.agentapp;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalveria.android.agentapp.adapter.AbsBaseAdapter;
import com.jalveria.android.agentapp.adapter.BidderAdapter;
import com.jalveria.android.agentapp.adapter.CreditCardAdapter;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.dialog.PurchaseConfirmDialog;
import com.jalveria.android.agentapp.dialog.YesNoDialog;
import com.jalveria.android.agentapp.entity.Bidder;
import com.jalveria.android.agentapp.entity.BiddingInfo;
import com.jalveria.android.agentapp.entity.CreditCard;
import com.jalveria.android.agentapp.entity.PaymentOption;
import com.jalveria.android.agentapp.entity.PaynowSelection;
import com.jalveria.android.agentapp.entity.ReferalInfo;
import com.jalveria.android.agentapp.entity.SponsorCoupon;
import com.jalveria.android.agentapp.entity.SponsorInvitation;
import com.jalveria.android.agentapp.entity.UserInfo;
import com.jalveria.android.agentapp.entity.VendorType;
import com.jalveria.android.agentapp.fragment.SponsorBiddingPageFragment;
import com.jalveria.android.agentapp.fragment.SponsorCodeInputPageFragment;
import com.jalveria.android.agentapp.fragment.SponsorInvitationPageFragment;
import com.jalveria.android.agentapp.fragment.SponsorPage1Fragment;
import com.jalveria.android.agentapp.service.request.RequestDeleteCancelBidding;
import com.jalveria.android.agentapp.service.request.RequestGetAdvertiserType;
import com.jalveria.android.agentapp.service.request.RequestGetBiddingInfo;
import com.jalveria.android.agentapp.service.request.RequestGetCheckSponsorInvitation;
import com.jalveria.android.agentapp.service.request.RequestGetPaymentOption;
import com.jalveria.android.agentapp.service.request.RequestPostGetSponsorCoupon;
import com.jalveria.android.agentapp.service.request.RequestPostInvoiceLater;
import com.jalveria.android.agentapp.service.request.RequestPostPaynow;
import com.jalveria.android.agentapp.service.request.RequestPostStartBidding;
import com.jalveria.android.agentapp.service.request.RequestPutEndBidding;
import com.jalveria.android.agentapp.utils.AnimatorUtils;
import com.jalveria.android.agentapp.utils.OrderStatusMessageFactory;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;
import com.jalveria.android.agentapp.view.FlatListView;
import com.jalveria.android.agentapp.view.LockableViewpager;
import com.jalveria.android.agentapp.view.timefliper.TimeFlipper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Handles taps on the bottom button, the bidder refresh and the bidder cancel; card, bidder and
 * sponsor taps come through adapter listeners set in onCreate and through public methods such as
 * onSponsorClick.
 */
public class ActivityOrderPayment extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that route WebViewActivity confirmations back into onActivityResult: one for
     * applying a sponsor, one for choosing a bidder.
     */
    private static final int REQUEST_CONFIRM_SPONSOR = 1101;
    private static final int REQUEST_CONFIRM_BIDDING = 1102;
    /**
     * The order being paid, read from the "data" extra. It is replaced by server responses after
     * bidding ends or after an invitation leaves the agent still to pay.
     */
    private PaymentOption paymentOption;
    private View totalSpan;
    private TextView finalTotal;
    private View biddingSpan;
    private TextView bidderNumber;
    private TextView biddingRefreshButton;
    private TimeFlipper biddingRemainTime;
    private FlatListView bidderList;
    private BidderAdapter bidderAdapter;
    private TextView agentTotal;
    private RecyclerView cardList;
    private RecyclerView officeCardList;
    private LockableViewpager sponsorPager;
    private CreditCardAdapter cardAdapter;
    private CreditCardAdapter officeCardAdapter;
    /**
     * Current bidding session. It is null when none was started or after a cancel succeeds. When a
     * session ends it is marked expired rather than cleared, so bindView can keep listing its
     * bidders.
     */
    private BiddingInfo biddingInfo;
    /**
     * Full sponsor list as last loaded or merged; SponsorAdapter builds its visible items from it
     * and filters out bidding pages that no longer apply.
     */
    private List<SponsorCoupon> sponsorData;
    private TextView bottomAction;
    /**
     * Non-null only while the first sponsor load is in flight. During that time
     * SponsorAdapter.getCount reports zero, so bindView lays the screen out as if there were no
     * sponsor pages.
     */
    private RequestPostGetSponsorCoupon sponsorLoadingRequest;
    private SponsorAdapter sponsorAdapter;
    private TextView agentCardLable;
    private TextView officeCardLable;
    /**
     * Countdown created by startBiddingCountdown; cancelled when bidding ends, when the user
     * cancels it, or in onDestroy.
     */
    private CountDownTimer timer;
    /**
     * True between onStart and onStop; countdown ticks do nothing while it is false, so no bidder
     * refreshes are sent while the screen is hidden.
     */
    private boolean isDisplay;
    private BroadcastReceiver receiver;
    /**
     * Location and inscomId from the launching intent, passed unchanged to every sponsor coupon
     * request.
     */
    private double lon;
    private double lat;
    private String inscomId;
    /**
     * Time in milliseconds of the last bidder-list refresh request; onTick compares against it to
     * refresh at most once every five seconds.
     */
    private long lastTimeRefreshBiddingList;

    /**
     * Sponsors are gated only for the "down" and "delivery" order types, compared ignoring case,
     * each by its own flag on the stored user info; with no stored user info they are off. Any
     * other order type enables sponsors without reading user info. Example: "Delivery" with the
     * delivery flag false gives false, while "pickup" gives true.
     */
    public static boolean isSponsorEnable(Context context, String orderType) {
        if (StringUtils.equalsIgnoreCase("down", orderType) ||
                StringUtils.equalsIgnoreCase("delivery", orderType)) {
            UserInfo userInfo = SharedPrefUtil.getUserInfo(context);
            return userInfo != null &&
                    ((StringUtils.equalsIgnoreCase("down", orderType) && userInfo.isDownSponsorEnable()) ||
                    (StringUtils.equalsIgnoreCase("delivery", orderType) && userInfo.isDeliverySponsorEnable()));
        }
        return true;
    }

    /**
     * Shared exit after a payment succeeds. It drops the saved selection for this payment id,
     * opens the completion screen with the order code and the incoming "orderInfo" extra, and
     * finishes so that back does not return here.
     */
    private void onPaymentSuccess() {
        PaynowSelection.finish(paymentOption.getId());
        Intent intent = new Intent(this, ActivityOrderCompletedSuccessful.class);
        intent.putExtra("code", paymentOption.getCode());
        intent.putExtra("cloneorder", true);
        intent.putExtra("orderInfo", getIntent().getSerializableExtra("orderInfo"));

        // Only WAITING_FOR_SPONSOR adds a message. Pay-now success handlers first turn
        // WAITING_FOR_SPONSOR_AND_AGENT into this status once the agent share is paid, so the
        // co-marketer message appears.
        if (paymentOption.getStatus() == OrderStatusMessageFactory.WAITING_FOR_SPONSOR)
            intent.putExtra("code", paymentOption.getCode()).putExtra("message", getString(R.string.message_Your_order_has_been_placed_but_waiting_co_marketer));
        startActivity(intent);
        finish();
    }

    /**
     * Removes codes the server rejected from the coupon-code sponsor, both from its referral list
     * and from its entered codes, then rebuilds the pager. For each rejected code only the first
     * case-insensitive match in each list goes: with [A, B, C] and rejected ["b"], index 1 is
     * removed, leaving [A, C].
     */
    private void removeCouponCode(String[] appliedCoupons) {
        try {
            SponsorCoupon coupon = getCouponCodeItem();
            if (coupon != null) {
                ArrayList<ReferalInfo> couponCodes = coupon.getReferalList();
                if (couponCodes != null)
                    for (String appliedCoupon : appliedCoupons) {
                        Iterator<ReferalInfo> itr = couponCodes.iterator();
                        // i tracks the iterator's position so the match can be removed by index.
                        // The loop breaks straight after the removal because the iterator must not
                        // advance over a list changed underneath it.
                        int i = 0;
                        while (itr.hasNext()) {
                            if (StringUtils.equalsIgnoreCase(appliedCoupon, itr.next().getCode())) {
                                couponCodes.remove(i);
                                break;
                            } else i++;
                        }
                    }
                couponCodes = coupon.getCouponCodes();
                if (couponCodes != null)
                    for (String appliedCoupon : appliedCoupons) {
                        Iterator<ReferalInfo> itr = couponCodes.iterator();
                        int i = 0;
                        while (itr.hasNext()) {
                            if (StringUtils.equalsIgnoreCase(appliedCoupon, itr.next().getCode())) {
                                couponCodes.remove(i);
                                break;
                            } else i++;
                        }
                    }
                sponsorAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Failures are printed and swallowed; removals already made stay in place and the
            // adapter may not be refreshed.
            e.printStackTrace();
        }
    }

    /**
     * Drops every sponsor whose id matches any reported id, ignoring case. It uses the iterator's
     * own remove so the walk stays valid, then rebuilds the pager items from the shorter list.
     */
    private void removeSponsor(String[] removeSponsors) {
        try {
            if (sponsorData != null) {
                Iterator<SponsorCoupon> itr = sponsorData.iterator();
                while (itr.hasNext()) {
                    SponsorCoupon sponsorCoupon = itr.next();
                    for (String rm : removeSponsors)
                        if (StringUtils.equalsIgnoreCase(rm, sponsorCoupon.getId())) {
                            itr.remove();
                            break;
                        }
                }
                sponsorAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches between the card view (agent and office card lists with their labels) and the
     * bidding view (bidding panel and bidder list), with or without animation. Only the animated
     * branches call bindView when they finish, so bindView can call this with animation false
     * without looping back into itself.
     */
    private void setVisibilityBiddingSpan(final boolean visible, boolean animation) {
        if (visible) {
            // Animated show: the four card views fade to 0 and are removed from layout. Then the
            // bidding panel and bidder list fade from 0 to 1 with 200 ms accelerating animations.
            // At the end the sponsor pager fades out over 300 ms and the view is rebound.
            if (animation) {
                AnimatorSet hidePage = new AnimatorSet();
                ObjectAnimator hideBiddingSpan = ObjectAnimator.ofFloat(biddingSpan, View.ALPHA, 1);
                ObjectAnimator showBidList = ObjectAnimator.ofFloat(bidderList, View.ALPHA, 1);
                ObjectAnimator showAgentCard = ObjectAnimator.ofFloat(cardList, View.ALPHA, 0);
                ObjectAnimator showAgentLable = ObjectAnimator.ofFloat(agentCardLable, View.ALPHA, 0);
                ObjectAnimator showOfficeCard = ObjectAnimator.ofFloat(officeCardList, View.ALPHA, 0);
                ObjectAnimator showOfficeLable = ObjectAnimator.ofFloat(officeCardLable, View.ALPHA, 0);
                AnimatorSet s = new AnimatorSet();
                s.play(showAgentCard).with(showAgentLable).with(showOfficeCard).with(showOfficeLable);
                s.addListener(new AnimatorUtils.SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        // Alpha is set to 0 before the views become visible so they do not flash
                        // at full opacity before the fade-in starts.
                        biddingSpan.setAlpha(0);
                        bidderList.setAlpha(0);
                        biddingSpan.setVisibility(View.VISIBLE);
                        bidderList.setVisibility(View.VISIBLE);
                        officeCardLable.setVisibility(View.GONE);
                        officeCardList.setVisibility(View.GONE);
                        agentCardLable.setVisibility(View.GONE);
                        cardList.setVisibility(View.GONE);
                    }
                });
                // after(s) makes the fade-in wait until the card fade-out and its end listener
                // have run.
                hidePage.play(hideBiddingSpan).with(showBidList).after(s);
                hidePage.setDuration(200);
                hidePage.setInterpolator(new AccelerateInterpolator());
                hidePage.addListener(new AnimatorUtils.SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        sponsorPager.animate().alpha(0).setDuration(300).start();
                        bindView();
                    }
                });
                hidePage.start();
            } else {
                // Immediate show: the same end state without animation, and the bidder list is
                // enabled for taps again.
                officeCardLable.setVisibility(View.GONE);
                officeCardList.setVisibility(View.GONE);
                agentCardLable.setVisibility(View.GONE);
                cardList.setVisibility(View.GONE);
                sponsorPager.setAlpha(0);
                bidderList.setEnabled(true);
                biddingSpan.setAlpha(1);
                biddingSpan.setVisibility(View.VISIBLE);
                bidderList.setAlpha(1);
                bidderList.setVisibility(View.VISIBLE);
            }
        } else {
            // Animated hide: the bidding panel and list fade out and leave the layout. After that,
            // only the card lists that the current selection still requires fade in.
            if (animation) {
                AnimatorSet hidePage = new AnimatorSet();
                ObjectAnimator hideBiddingSpan = ObjectAnimator.ofFloat(biddingSpan, View.ALPHA, 0);
                ObjectAnimator hideBidList = ObjectAnimator.ofFloat(bidderList, View.ALPHA, 0);
                ObjectAnimator showAgentCard = ObjectAnimator.ofFloat(cardList, View.ALPHA, 1);
                ObjectAnimator showAgentLable = ObjectAnimator.ofFloat(agentCardLable, View.ALPHA, 1);
                ObjectAnimator showOfficeCard = ObjectAnimator.ofFloat(officeCardList, View.ALPHA, 1);
                ObjectAnimator showOfficeLable = ObjectAnimator.ofFloat(officeCardLable, View.ALPHA, 1);
                AnimatorSet s = new AnimatorSet();
                s.play(hideBiddingSpan).with(hideBidList);
                s.addListener(new AnimatorUtils.SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        biddingSpan.setVisibility(View.GONE);
                        bidderList.setVisibility(View.GONE);
                    }
                });
                hidePage.play(showAgentCard).with(showAgentLable).with(showOfficeCard).with(showOfficeLable).after(s);
                hidePage.setDuration(200);
                hidePage.setInterpolator(new AccelerateInterpolator());
                hidePage.addListener(new AnimatorUtils.SimpleAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        sponsorPager.setAlpha(1);
                        if (isOfficeRequired()) {
                            officeCardLable.setAlpha(0);
                            officeCardList.setAlpha(0);
                            officeCardLable.setVisibility(View.VISIBLE);
                            officeCardList.setVisibility(View.VISIBLE);
                        }
                        if (isAgentPaymentRequired()) {
                            agentCardLable.setAlpha(0);
                            cardList.setAlpha(0);
                            agentCardLable.setVisibility(View.VISIBLE);
                            cardList.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Rebinds once the cards have faded in, which recomputes amounts, labels
                        // and the bottom button.
                        bindView();
                    }
                });
                hidePage.start();
            } else {
                // Immediate hide: shows only the required card lists, disables bidder taps and
                // removes the bidding views. onCreateView uses it for the initial state and
                // bindView calls it repeatedly.
                if (isOfficeRequired()) {
                    officeCardLable.setAlpha(1);
                    officeCardList.setAlpha(1);
                    officeCardLable.setVisibility(View.VISIBLE);
                    officeCardList.setVisibility(View.VISIBLE);
                }
                if (isAgentPaymentRequired()) {
                    agentCardLable.setAlpha(1);
                    cardList.setAlpha(1);
                    agentCardLable.setVisibility(View.VISIBLE);
                    cardList.setVisibility(View.VISIBLE);
                }
                sponsorPager.setAlpha(1);
                bidderList.setEnabled(false);
                bidderList.setAlpha(0);
                bidderList.setVisibility(View.GONE);
                biddingSpan.setAlpha(0);
                biddingSpan.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the countdown stops its ticks from redrawing views and starting bidder
        // requests after the activity is gone.
        PaynowSelection.clearOldCache();
        super.onDestroy();
        if (timer != null)
            timer.cancel();
    }

    /**
     * The countdown lasts the remaining time truncated to whole seconds plus one second, ticking
     * every second. A remaining time of 65432 ms gives 65000 + 1000 = 66000 ms. Nothing starts
     * when there is no session.
     */
    private void startBiddingCountdown() {
        if (biddingInfo != null) {
            timer = new CountDownTimer(1000 + (biddingInfo.getTimeRemain() / 1000) * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    // While the screen is stopped, ticks are skipped but the timer keeps running,
                    // so onFinish can still fire in the background.
                    if (!isDisplay) return;
                    if (biddingInfo != null) {
                        // Each visible tick redraws the remaining time and bidder count. It
                        // refreshes the bidder list once five seconds or more have passed since
                        // the last refresh; broadcasts and the refresh button also reset that
                        // clock. A session already marked expired, for example by a refresh
                        // response, ends bidding early and stops the timer.
                        if (!biddingInfo.isExpired()) {
                            bindBiddingInfo();
                            if (System.currentTimeMillis() - lastTimeRefreshBiddingList >= 5000) {
                                refreshBidding(false);
                            }
                        } else {
                            onBiddingEnded(null);
                            cancel();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // The local countdown ran out; this is handled as a session that ended without
                    // a winner.
                    onBiddingEnded(null);
                }
            }.start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Receiver registration here is paired with onStop, so broadcasts act only while the
        // screen is visible.
        isDisplay = true;
        // Actions this screen listens for; onReceive compares them ignoring case.
        IntentFilter filter = new IntentFilter("ACTION_NEW_BIDDING");
        filter.addAction("ACTION_COUPON_PAYMENT");
        filter.addAction("ACTION_COUPON_REFRESH");
        filter.addAction("CO_MARKETER_RESPONDED");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (paymentOption != null) {
            // The two notifications tagged with this order's code are cancelled because the order
            // is now on screen; onReceive cancels the same ids when the matching broadcasts
            // arrive.
            mNotificationManager.cancel(paymentOption.getCode(), 915726936);
            mNotificationManager.cancel(paymentOption.getCode(), 1195341721);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isDisplay = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4b4e53")));
        // Must run first, because everything below uses the views it finds; it also sets the
        // initial card-view state.
        onCreateView();
        // Broadcasts for other orders are ignored by comparing the "orderCode" extra with this
        // order's code. A coupon payment ends this screen as paid, and a new bid refreshes the
        // list without a waiting dialog. A refresh request reloads sponsors whatever the order.
        // Exceptions are printed so one bad broadcast cannot crash the screen.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String action = intent.getAction();
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if ("ACTION_COUPON_PAYMENT".equalsIgnoreCase(action)) {
                        String orderId = intent.getStringExtra("orderCode");
                        if (StringUtils.equalsIgnoreCase(orderId, paymentOption.getCode())) {
                            onPaymentSuccess();
                            mNotificationManager.cancel(paymentOption.getCode(), 1195341721);
                        }
                    } else if ("ACTION_COUPON_REFRESH".equalsIgnoreCase(action)) {
                        reloadSponsor();
                    } else if ("ACTION_NEW_BIDDING".equalsIgnoreCase(action)) {
                        String orderId = intent.getStringExtra("orderCode");
                        if (StringUtils.equalsIgnoreCase(orderId, paymentOption.getCode())) {
                            refreshBidding(false);
                            mNotificationManager.cancel(paymentOption.getCode(), 915726936);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Intent intent = getIntent();
        paymentOption = (PaymentOption) intent.getSerializableExtra("data");
        // Missing coordinates default to 0.
        lon = intent.getDoubleExtra("lon", 0f);
        lat = intent.getDoubleExtra("lat", 0f);
        inscomId = intent.getStringExtra("inscomId");
        // Runs before the null check on paymentOption further down, and does nothing when
        // paymentOption is missing.
        showVendorSuggestion();

        // A sponsor list passed in by the caller replaces the network load below.
        ArrayList<SponsorCoupon> presetSponsorData = (ArrayList<SponsorCoupon>) intent.getSerializableExtra("sponsorList");

        bidderAdapter = new BidderAdapter(this);
        bidderList.setAdapter(bidderAdapter);
        bidderList.setEnabled(true);
        // Tapping a bidder opens its website with an apply button labelled with its price. The
        // bidder travels through the result so onActivityResult can end bidding with its bidding
        // id.
        bidderList.setOnItemClickListener(new FlatListView.OnFlatItemClickListener() {
            @Override
            public void onItemClick(FlatListView parent, View view, int position) {
                try {
                    Bidder bidder = bidderAdapter.getItem(position);
                    Intent intent = new Intent(ActivityOrderPayment.this, WebViewActivity.class).putExtra("url", bidder.getWebsite()).putExtra("confirmMessage", getString(R.string.string_APPLY) + " " + StringUtils.getMoneyFormat(bidder.getPrice()));
                    intent.putExtra("bidder", bidder);
                    startActivityForResult(intent, REQUEST_CONFIRM_BIDDING);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        cardAdapter = new CreditCardAdapter(this);
        cardList.setAdapter(cardAdapter);
        officeCardAdapter = new CreditCardAdapter(this);
        officeCardList.setAdapter(officeCardAdapter);
        // A tap pays immediately once this card is selected and the other list's card is either
        // not needed or already chosen. Example: with an office card already picked, selecting an
        // agent card submits both. The tapped card's selected flag is then cleared on its data
        // object.
        cardAdapter.setItemClickListener(new AbsBaseAdapter.onRecycleItemClickListener<CreditCard>() {
            @Override
            public void onItemClick(View view, int position, CreditCard data) {
                if (data.isCardSelected() && (!isOfficeRequired() || officeCardAdapter.getCardSelected() != null)) {
                    doSubmitPaynow(cardAdapter.getCardSelected(), officeCardAdapter.getCardSelected());
                    data.setCardSelected(false);
                }
            }
        });
        // Mirror of the agent listener, for office cards.
        officeCardAdapter.setItemClickListener(new AbsBaseAdapter.onRecycleItemClickListener<CreditCard>() {
            @Override
            public void onItemClick(View view, int position, CreditCard data) {
                if (data.isCardSelected() && (!isAgentPaymentRequired() || cardAdapter.getCardSelected() != null)) {
                    doSubmitPaynow(cardAdapter.getCardSelected(), officeCardAdapter.getCardSelected());
                    data.setCardSelected(false);
                }
            }
        });
        // Built before any sponsor data exists; buildData yields no items until sponsorData is
        // set.
        sponsorAdapter = new SponsorAdapter(getSupportFragmentManager());

        // sponsorData is nulled first so updateSponsorData replaces the list instead of merging.
        // sponsorLoadingRequest is nulled so getCount reports the items.
        if (presetSponsorData != null) {
            sponsorData = null;
            updateSponsorData(presetSponsorData);
            sponsorLoadingRequest = null;
            sponsorPager.setAdapter(sponsorAdapter);
            bindView();
        } else {
            // Without a preset list, a missing payment closes the screen before any request reads
            // it.
            if (paymentOption == null) {
                finish();
                return;
            }
            loadSponsor();
        }
        // Runs for both paths; on the network path the screen shows without sponsor pages until
        // the request returns.
        bindView();
    }

    /**
     * Suggests vendor setup unless the stored user has vendors disabled. If advertiser types are
     * returned, CreateVendorServiceActivity opens with them. If none are returned, it opens with
     * an empty list only when the user must use their own vendor.
     */
    private void showVendorSuggestion() {
        UserInfo userInfo = SharedPrefUtil.getUserInfo(getApplicationContext());
        if (paymentOption != null && userInfo != null && !userInfo.isDisableVendor()) {
            final boolean enforce = userInfo.isUseOwnVendor();
            new RequestGetAdvertiserType(this, paymentOption.getId()) {

                @Override
                protected void onSuccess(List<VendorType> response) {
                    super.onSuccess(response);
                    if (response != null && !response.isEmpty()) {
                        CreateVendorServiceActivity.startCreateVendor(ActivityOrderPayment.this, paymentOption.getId(), new ArrayList<>(response));
                    } else {
                        if (enforce)
                            CreateVendorServiceActivity.startCreateVendor(ActivityOrderPayment.this, paymentOption.getId(), new ArrayList<VendorType>());
                    }
                }

            }.executeRequest();
        }
    }

    /**
     * Both outcomes stop the countdown and mark the session expired. With a winner the view is
     * rebound directly. Without one, the bidding panel animates away back to the cards, and that
     * animation rebinds when it ends.
     */
    private void onBiddingEnded(Bidder winner) {
        if (winner != null) {
            if (timer != null)
                timer.cancel();
            biddingInfo.setIsExpired(true);
            bindView();
        } else {
            if (timer != null)
                timer.cancel();
            biddingInfo.setIsExpired(true);
            setVisibilityBiddingSpan(false, true);
        }
    }

    /**
     * False when no session exists, so buildData keeps the bidding page until a session has
     * started and expired.
     */
    private boolean isBiddingExpired() {
        return biddingInfo != null && biddingInfo.isExpired();
    }

    public BiddingInfo getBiddingInfo() {
        return biddingInfo;
    }

    /**
     * First sponsor load, sent as a request marked not cancelable. Both outcomes clear
     * sponsorLoadingRequest before attaching the adapter; otherwise getCount would stay at zero.
     * When sponsors are disabled for this order type, nothing is sent and the pager gets no
     * adapter here.
     */
    private void loadSponsor() {
        if (isSponsorEnable(this, paymentOption.getOrderType())) {
            sponsorLoadingRequest = new RequestPostGetSponsorCoupon(this, lat, lon, inscomId) {
                @Override
                protected void onSuccess(ArrayList<SponsorCoupon> response) {
                    super.onSuccess(response);
                    // Reset so updateSponsorData replaces rather than merges.
                    sponsorData = null;
                    updateSponsorData(response);
                    sponsorLoadingRequest = null;
                    sponsorPager.setAdapter(sponsorAdapter);
                    bindView();
                }

                @Override
                protected void onFail(int statusCode, int errorCode) {
                    super.onFail(statusCode, errorCode);
                    sponsorLoadingRequest = null;
                    sponsorPager.setAdapter(sponsorAdapter);
                    bindView();
                }
            };
            sponsorLoadingRequest.setCancelable(false);
            sponsorLoadingRequest.executeRequest();
        }
    }

    /**
     * Reload started by the coupon-refresh broadcast. On success the result is merged, so existing
     * entries keep their selection state. On failure the adapter is reattached and the view
     * rebound.
     */
    private void reloadSponsor() {
        if (isSponsorEnable(this, paymentOption.getOrderType())) {
            new RequestPostGetSponsorCoupon(this, lat, lon, inscomId) {
                @Override
                protected void onSuccess(ArrayList<SponsorCoupon> response) {
                    super.onSuccess(response);
                    updateSponsorData(response);
                }

                @Override
                protected void onFail(int statusCode, int errorCode) {
                    super.onFail(statusCode, errorCode);
                    sponsorPager.setAdapter(sponsorAdapter);
                    bindView();
                }
            }.executeRequest();
        }
    }

    /**
     * Merges a reloaded list into the current one by id, ignoring case. Ids in both lists keep the
     * current object, so selection and entered codes survive. New ids are added, ids missing from
     * the reload are dropped, and order follows the reload. Example: current [A (selected), B] and
     * reload [B', C] give [B, C] with B's state kept. A null reload or a missing current list
     * simply replaces. Saved selections are then reapplied and the view rebound.
     */
    private void updateSponsorData(List<SponsorCoupon> reloadData) {
        try {
            if (reloadData != null && sponsorData != null) {
                List<SponsorCoupon> list = new ArrayList<>();
                for (SponsorCoupon coupon : reloadData) {
                    boolean isExist = false;
                    for (SponsorCoupon sp : sponsorData) {
                        if (StringUtils.equalsIgnoreCase(coupon.getId(), sp.getId())) {
                            isExist = true;
                            list.add(sp);
                            break;
                        }
                    }
                    if (!isExist) {
                        list.add(coupon);
                    }
                }
                sponsorData = list;
            } else {
                sponsorData = reloadData;
            }
            bindSponsorSelection();
            sponsorAdapter.notifyDataSetChanged();
            bindView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies the selection saved for this payment id onto sponsorData. The coupon-code sponsor
     * (type 1) gets the saved codes. The invitation sponsor (type 2) gets its sent time and
     * timeout and is scrolled to. Other sponsors whose id is in the saved list are marked
     * selected. Nothing is deselected here.
     */
    private void bindSponsorSelection() {
        if (sponsorData == null) return;
        PaynowSelection paynowSelection = PaynowSelection.load(paymentOption.getId());
        if (paynowSelection != null) {
            List<String> selectedSponsor = paynowSelection.getSelectedSponsor();
            for (int i = 0; i < sponsorData.size(); i++) {
                SponsorCoupon coupon = sponsorData.get(i);
                if (coupon.getTypeSponsor() == 1) {
                    coupon.setCouponCodes(paynowSelection.getAddedCoupon());
                } else if (coupon.getTypeSponsor() == 2) {
                    coupon.setInvitationTime(paynowSelection.getInvitationSentTime());
                    coupon.setInvitationTimeout(paynowSelection.getInvitationTimeout());
                    final int finalI = i;
                    // Posted so the page change runs after the adapter update that follows this
                    // call.
                    sponsorPager.post(new Runnable() {
                        @Override
                        public void run() {
                            sponsorPager.setCurrentItem(finalI);
                        }
                    });
                } else if (selectedSponsor != null) {
                    Iterator<String> itr = selectedSponsor.iterator();
                    while (itr.hasNext()) {
                        String selectedId = itr.next();
                        if (StringUtils.equalsIgnoreCase(selectedId, coupon.getId())) {
                            coupon.setSelected(true);
                            break;
                        }
                    }
                }
            }
        }
    }

    public PaymentOption getPaymentOption() {
        return paymentOption;
    }

    /**
     * Finds the views and sizes the sponsor pager so neighbouring pages show at its sides.
     */
    private void onCreateView() {
        setContentView(R.layout.activity_order_payment_layout);
        finalTotal = findViewById(R.id.activity_order_payment_total);
        agentTotal = findViewById(R.id.activity_order_payment_total_agent);
        sponsorPager = findViewById(R.id.activity_order_payment_sponsor_page);
        sponsorPager.setClipToPadding(false);
        int w = SystemUtils.getDisplayWidth(this);
        int defaultPadding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        // h is the page width: the screen width less one margin on each side, so padding works out
        // to defaultPadding. With w 1080 and defaultPadding 48, h is 984 and padding 48.
        int h = w - (defaultPadding * 2);

        int padding = (w - h) / 2;
        // The gap between pages is a third of the margin, capped by the medium margin. With
        // defaultPadding 48 and a medium margin of 24, margin is 16 and the page margin is 48 - 16
        // = 32. Because clipToPadding is off, the padding area shows parts of the adjacent pages.
        int margin = Math.min(defaultPadding / 3, getResources().getDimensionPixelSize(R.dimen.general_margin_medium));

        sponsorPager.setPadding(padding, 0, padding, 0);
        sponsorPager.setPageMargin(padding - margin);

        biddingSpan = findViewById(R.id.activity_order_payment_bidding_span);
        findViewById(R.id.activity_order_payment_bidder_cancel).setOnClickListener(this);
        biddingRefreshButton = findViewById(R.id.activity_order_payment_bidder_refresh);
        biddingRefreshButton.setOnClickListener(this);
        biddingRemainTime = findViewById(R.id.activity_order_payment_bidding_countdown_time_info);
        bidderList = findViewById(R.id.activity_sponsor_countdown_binder_list);
        bidderNumber = findViewById(R.id.activity_order_payment_bidder_number);

        totalSpan = findViewById(R.id.activity_order_payment_total_span);
        totalSpan.setOnClickListener(this);

        agentCardLable = findViewById(R.id.activity_order_payment_agent_card_lable);
        cardList = findViewById(R.id.activity_order_payment_agent_card_list);
        cardList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        officeCardLable = findViewById(R.id.activity_order_payment_office_card_lable);
        officeCardList = findViewById(R.id.activity_order_payment_office_card_list);
        officeCardList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        bottomAction = findViewById(R.id.activity_order_payment_agent_back);
        bottomAction.setOnClickListener(this);
        // Starts in card view with the bidding panel hidden.
        setVisibilityBiddingSpan(false, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The bottom button's meaning comes from the text bindView set on it, so these
            // comparisons must match the string resources bindView uses. The saved selection is
            // cleared first in every branch, even if the hold dialog is later answered No.
            case R.id.activity_order_payment_agent_back: {
                PaynowSelection.finish(paymentOption.getId());
                if (StringUtils.equals(bottomAction.getText().toString(), getString(R.string.string_Invoice_Later))) {
                    try {
                        // Cancels any bidding without a waiting dialog and without waiting for its
                        // result. Failures starting that request are printed and ignored, so the
                        // invoice request still goes out.
                        new RequestDeleteCancelBidding(this, paymentOption.getId()).disableWaitingDialog().executeRequest();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // On success, WAITING_FOR_SPONSOR gets the co-marketer waiting message and any
                    // other status gets the pending-payment message.
                    new RequestPostInvoiceLater(this, paymentOption.getId()) {
                        @Override
                        protected void onSuccess(String response) {
                            super.onSuccess(response);
                            Intent intent = new Intent(ActivityOrderPayment.this, ActivityOrderCompletedSuccessful.class);
                            intent.putExtra("code", paymentOption.getCode());
                            intent.putExtra("cloneorder", true);
                            intent.putExtra("orderInfo", getIntent().getSerializableExtra("orderInfo"));

                            if (paymentOption.getStatus() == OrderStatusMessageFactory.WAITING_FOR_SPONSOR)
                                intent.putExtra("code", paymentOption.getCode()).putExtra("message", getString(R.string.message_Your_order_has_been_placed_but_waiting_co_marketer));
                            else
                                intent.putExtra("code", paymentOption.getCode()).putExtra("message", getString(R.string.message_Your_order_has_been_placed_but_pending_payment));
                            startActivity(intent);
                            finish();
                        }
                    }
                            .executeRequest();
                } else if (StringUtils.equals(bottomAction.getText().toString(), getString(R.string.string_Hold_order_and_pay_later))) {
                    // Holding the order needs confirmation. Button index 1 counts as yes; any
                    // other answer only dismisses.
                    YesNoDialog dialog = new YesNoDialog(this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            if (i == 1) {
                                try {
                                    new RequestDeleteCancelBidding(ActivityOrderPayment.this, paymentOption.getId()).disableWaitingDialog().executeRequest();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Intent intent = new Intent(ActivityOrderPayment.this, ActivityOrderCompletedSuccessful.class);
                                intent.putExtra("code", paymentOption.getCode());
                                intent.putExtra("cloneorder", true);
                                intent.putExtra("orderInfo", getIntent().getSerializableExtra("orderInfo"));

                                // Only these two statuses add the pending-payment message; other
                                // statuses open the completion screen without one.
                                if (paymentOption.getStatus() == OrderStatusMessageFactory.WAITING_FOR_PAYMENT || paymentOption.getStatus() == OrderStatusMessageFactory.WAITING_FOR_SPONSOR_AND_AGENT)
                                    intent.putExtra("code", paymentOption.getCode()).putExtra("message", getString(R.string.message_Your_order_has_been_placed_but_pending_payment));
                                startActivity(intent);
                                finish();
                            }
                        }
                    });

                    // The warning depends on how many selections would be dropped: sponsor ids
                    // plus entered coupon codes. None shows the saved confirmation, one the
                    // singular text, more the plural. Example: one sponsor and two codes give 3
                    // and the plural text.
                    int count = 0;
                    List<String> sponsorIds = sponsorAdapter.getSponsorIds();
                    List<String> couponIds = sponsorAdapter.getCouponIds();
                    if (sponsorIds != null) count += sponsorIds.size();
                    if (couponIds != null) count += couponIds.size();

                    if (count <= 0)
                        dialog.getMessage().setText(R.string.message_Your_order_saved_confirm);
                    else
                        dialog.getMessage().setText(count > 1 ? R.string.message_The_selected_coupons_will_not_be_applied : R.string.message_The_selected_coupon_will_not_be_applied);

                    dialog.getYesButton().setText(R.string.string_Save);
                    dialog.getNoButton().setText(R.string.string_No);
                    dialog.show();
                } else if (StringUtils.equals(bottomAction.getText().toString(), getString(R.string.string_Complete_Order))) {
                    // Nothing left to pay, so it pays now with no cards, sponsors or codes.
                    // Sponsors or codes the server reports as removed are dropped locally, and a
                    // failure rebinds.
                    new RequestPostPaynow(this, paymentOption.getId(), null, null, null, null) {
                        @Override
                        public void onSponsorRemoved(String[] ids) {
                            if (ids != null)
                                removeSponsor(ids);
                        }

                        @Override
                        public void onCouponRemoved(String[] codes) {
                            if (codes != null) removeCouponCode(codes);
                        }

                        @Override
                        public void onCreditCardUpdated() {
                            if (cardAdapter != null) {
                                cardAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        protected void onFail(int statusCode, int errorCode) {
                            super.onFail(statusCode, errorCode);
                            bindView();
                        }

                        @Override
                        protected void onSuccess(String response) {
                            super.onSuccess(response);
                            // Once the agent part is paid, an order still awaiting both sponsor
                            // and agent becomes sponsor-only, so onPaymentSuccess shows the
                            // co-marketer message.
                            if (paymentOption.getStatus() == OrderStatusMessageFactory.WAITING_FOR_SPONSOR_AND_AGENT)
                                paymentOption.setStatus(OrderStatusMessageFactory.WAITING_FOR_SPONSOR);
                            onPaymentSuccess();
                            // Stores 0 under the cached order list time key after paying.
                            SharedPrefUtil.saveLong(getContext(), "KEY_TIME_CACHED_ORDER_LIST", 0);
                        }
                    }.executeRequest();
                }
            }
            break;
            case R.id.activity_order_payment_bidder_refresh:
                // A manual refresh shows a waiting dialog, unlike the periodic and broadcast
                // refreshes.
                refreshBidding(true);
                break;
            case R.id.activity_order_payment_bidder_cancel: {
                // Cancelling bidding asks first. On yes the countdown stops before the request is
                // sent. Only a successful delete clears biddingInfo and animates back to the card
                // view.
                YesNoDialog dialog = new YesNoDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == 1) {
                            if (timer != null)
                                timer.cancel();
                            String paymentId = paymentOption.getId();
                            new RequestDeleteCancelBidding(ActivityOrderPayment.this, paymentId) {
                                @Override
                                protected void onSuccess(String result) {
                                    super.onSuccess(result);
                                    biddingInfo = null;
                                    setVisibilityBiddingSpan(false, true);
                                }
                            }.executeRequest();
                        }
                        dialogInterface.dismiss();
                    }
                });
                dialog.getMessage().setText(R.string.message_Cancel_Bidding);
                dialog.getYesButton().setText(R.string.string_Yes);
                dialog.getNoButton().setText(R.string.string_No);
                dialog.show();
            }
            break;
        }
    }

    /**
     * Recomputes the screen from paymentOption, the selected sponsors and biddingInfo, and is
     * called after nearly every state change. After the bidding text it picks one of three
     * layouts: payment required with sponsor pages, payment required without them, or nothing to
     * pay. With a null paymentOption only the bidding text is updated.
     */
    private void bindView() {
        bindBiddingInfo();
        if (paymentOption != null) {
            // The adapter rebuilds its items from sponsorData here, before getCount and
            // getSelectedSponsor are read below.
            if (sponsorAdapter != null) sponsorAdapter.notifyDataSetChanged();
            if (isPaymentRequired()) {
                // Orders that allow later payment offer invoice-later; others offer
                // hold-and-pay-later. onClick reads this text back to choose its branch.
                if (paymentOption.isPaymentLater())
                    bottomAction.setText(R.string.string_Invoice_Later);
                else
                    bottomAction.setText(R.string.string_Hold_order_and_pay_later);
                bottomAction.setVisibility(View.VISIBLE);
                if (isAgentPaymentRequired()) {
                    cardAdapter.setData(paymentOption.getAgentCardList());
                    cardAdapter.notifyDataSetChanged();
                    agentCardLable.setVisibility(View.VISIBLE);
                    cardList.setVisibility(View.VISIBLE);
                    // The agent label shows a check icon only while an agent card is selected.
                    int icon = cardAdapter.getCardSelected() != null ? R.drawable.ico_check_green : 0;
                    agentCardLable.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
                } else {
                    agentCardLable.setVisibility(View.GONE);
                    cardList.setVisibility(View.GONE);
                }
                if (isOfficeRequired()) {
                    officeCardAdapter.setData(paymentOption.getOfficeCardList());
                    officeCardAdapter.notifyDataSetChanged();
                    officeCardLable.setVisibility(View.VISIBLE);
                    officeCardList.setVisibility(View.VISIBLE);
                    officeCardLable.setText(R.string.message_Select_office_card_to_pay);
                    officeCardLable.append(" ");
                    officeCardLable.append(StringUtils.getMoneyFormat(paymentOption.getOfficeValue()));
                } else {
                    officeCardLable.setVisibility(View.GONE);
                    officeCardList.setVisibility(View.GONE);
                }
                // With sponsor pages, selections lower what is owed. Coupon-code sponsors count
                // the sum of their entered codes; other sponsors count their own value.
                if (sponsorAdapter.getCount() != 0) {
                    List<SponsorCoupon> selectedSponsor = sponsorAdapter.getSelectedSponsor();
                    if (selectedSponsor != null && !selectedSponsor.isEmpty()) {
                        double coupon = 0;
                        for (SponsorCoupon c : selectedSponsor) {
                            if (c.getTypeSponsor() == 1) {
                                if (c.getCouponCodes() != null)
                                    for (ReferalInfo item : c.getCouponCodes())
                                        coupon += item.getValue();
                            } else
                                coupon += c.getValue();
                        }
                        // With order value 100 and agent value 40: selections of 120 hide both
                        // card lists and show 0. Selections of 50 hide the agent list, show 0 and
                        // set the office label to 100 - 50 = 50. Selections of 30 keep both lists
                        // and show an agent total of 40 - 30 = 10.
                        if (coupon >= paymentOption.getValue()) {
                            agentCardLable.setVisibility(View.GONE);
                            cardList.setVisibility(View.GONE);
                            agentTotal.setText(StringUtils.getMoneyFormat(0.0));
                            officeCardLable.setVisibility(View.GONE);
                            officeCardList.setVisibility(View.GONE);
                        } else if (coupon >= paymentOption.getAgentValue()) {
                            agentCardLable.setVisibility(View.GONE);
                            cardList.setVisibility(View.GONE);
                            agentTotal.setText(StringUtils.getMoneyFormat(0.0));
                            officeCardLable.setText(R.string.message_Select_office_card_to_pay);
                            officeCardLable.append(" ");
                            officeCardLable.append(StringUtils.getMoneyFormat(paymentOption.getValue() - coupon));
                        } else {
                            agentTotal.setText(StringUtils.getMoneyFormat(paymentOption.getAgentValue() - coupon));
                        }
                    } else {
                        agentTotal.setText(StringUtils.getMoneyFormat(paymentOption.getAgentValue()));
                    }
                    // A chosen bidder hides both the bidding panel and the pager. A running
                    // session shows the bidder list with refresh enabled. An expired session keeps
                    // the list, with refresh disabled and the ended message, only when it had
                    // bidders; with none, the screen returns to the pager.
                    if (!StringUtils.isBlankOrNull(paymentOption.getBidderName())) {
                        setVisibilityBiddingSpan(false, false);
                        sponsorPager.setVisibility(View.GONE);
                    } else if (biddingInfo != null) {
                        setVisibilityBiddingSpan(true, false);
                        bidderAdapter.setData(biddingInfo.getBidderList());
                        bidderAdapter.notifyDataSetChanged();
                        bidderList.setEnabled(true);
                        if (!isBiddingExpired()) {
                            biddingRefreshButton.setText(R.string.message_Tap_to_refresh);
                            biddingRefreshButton.setEnabled(true);
                            biddingRemainTime.setVisibility(View.VISIBLE);
                        } else {
                            if (bidderAdapter.getCount() != 0) {
                                biddingRefreshButton.setEnabled(false);
                                biddingRefreshButton.setText(Html.fromHtml(getString(R.string.message_Bidding_session_ended)));
                                biddingRemainTime.setVisibility(View.GONE);
                            } else {
                                sponsorPager.setVisibility(View.VISIBLE);
                                setVisibilityBiddingSpan(false, false);
                            }
                        }
                    } else {
                        sponsorPager.setVisibility(View.VISIBLE);
                        setVisibilityBiddingSpan(false, false);
                    }
                    // The sponsor layout uses the framed background with large padding on every
                    // side.
                    totalSpan.setBackgroundResource(R.drawable.bg_dialog_frame_background);
                    int verticalPadding = getResources().getDimensionPixelSize(R.dimen.general_margin_large);
                    totalSpan.setPadding(verticalPadding, verticalPadding, verticalPadding, verticalPadding);
                } else {
                    // No sponsor pages: no pager or bidding panel, the summary background, and the
                    // agent value shown without reduction.
                    sponsorPager.setVisibility(View.GONE);
                    setVisibilityBiddingSpan(false, false);
                    totalSpan.setBackgroundResource(R.drawable.img_summary);
                    int verticalPadding = getResources().getDimensionPixelSize(R.dimen.general_margin);
                    int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.general_margin_large);
                    totalSpan.setPadding(verticalPadding, horizontalPadding, verticalPadding, horizontalPadding);
                    agentTotal.setText(StringUtils.getMoneyFormat(paymentOption.getAgentValue()));
                }
            } else {
                // Nothing to pay: the button now reads Complete Order, which onClick handles with
                // a pay-now request without cards.
                bottomAction.setText(R.string.string_Complete_Order);
                sponsorPager.setVisibility(View.GONE);
                setVisibilityBiddingSpan(false, false);
                totalSpan.setBackgroundResource(R.drawable.img_summary);
                int verticalPadding = getResources().getDimensionPixelSize(R.dimen.general_margin);
                int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.general_margin_large);
                totalSpan.setPadding(verticalPadding, horizontalPadding, verticalPadding, horizontalPadding);
                agentTotal.setText(StringUtils.getMoneyFormat(paymentOption.getAgentValue()));
            }
            // Every layout ends with the full order value after the "of" string.
            finalTotal.setText(R.string.string_of);
            finalTotal.append(" ");
            finalTotal.append(StringUtils.getMoneyFormat(paymentOption.getValue()));
            finalTotal.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same selection sum and cases as bindView, returned as a number. It is 0 when the selections
     * reach the order value or the agent value; otherwise it is the agent value minus the
     * selections, so agent 40 with selections 25 gives 15. With no selections or no sponsor pages
     * it returns the agent value, and any exception gives 0.
     */
    public double getPayValue() {
        try {
            if (sponsorAdapter.getCount() != 0) {
                List<SponsorCoupon> selectedSponsor = sponsorAdapter.getSelectedSponsor();
                if (selectedSponsor != null && !selectedSponsor.isEmpty()) {
                    double coupon = 0;
                    Iterator<SponsorCoupon> itr = selectedSponsor.iterator();
                    while (itr.hasNext()) {
                        SponsorCoupon c = itr.next();
                        if (c.getTypeSponsor() == 1) {
                            if (c.getCouponCodes() != null)
                                for (ReferalInfo item : c.getCouponCodes())
                                    coupon += item.getValue();
                        } else
                            coupon += c.getValue();
                    }
                    return coupon >= paymentOption.getValue() ? 0 : coupon >= paymentOption.getAgentValue() ? 0 : paymentOption.getAgentValue() - coupon;
                } else return paymentOption.getAgentValue();
            } else return paymentOption.getAgentValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Updates the countdown display and the bidder-count label from biddingInfo; a missing or
     * empty bidder list shows a count of 0. Without a session nothing changes.
     */
    private void bindBiddingInfo() {
        if (biddingInfo != null) {
            biddingRemainTime.setTime(biddingInfo.getTimeRemain());
            if (biddingInfo.getBidderList() != null && !biddingInfo.getBidderList().isEmpty()) {
                bidderNumber.setText(String.valueOf(biddingInfo.getBidderList().size()));
                if (biddingInfo.getBidderList().size() > 1)
                    bidderNumber.append("s");
                bidderNumber.append(" ");
                bidderNumber.append(getString(R.string.string_bidder));
            } else {
                bidderNumber.setText("0 ");
                bidderNumber.append(getString(R.string.string_bidder));
            }
        }
    }

    /**
     * Payment is needed when either required flag is set or either share is non-zero.
     */
    private boolean isPaymentRequired() {
        return paymentOption != null && (paymentOption.isAgentPaymentRequired() || paymentOption.isOfficePaymentRequired() || paymentOption.getAgentValue() != 0 || paymentOption.getOfficeValue() != 0);
    }

    /**
     * The agent must pick a card when the order requires it and the selected sponsors total less
     * than the agent value. With agent value 40, selections of 25 still need a card and selections
     * of 40 do not.
     */
    private boolean isAgentPaymentRequired() {
        if (paymentOption != null && paymentOption.isAgentPaymentRequired()) {
            List<SponsorCoupon> selectedSponsor = sponsorAdapter.getSelectedSponsor();
            if (selectedSponsor == null || selectedSponsor.isEmpty())
                return true;
            double sum = 0;
            for (SponsorCoupon sponsor : selectedSponsor) {
                if (sponsor.getTypeSponsor() == 1) {
                    if (sponsor.getCouponCodes() != null)
                        for (ReferalInfo item : sponsor.getCouponCodes())
                            sum += item.getValue();
                } else
                    sum += sponsor.getValue();
            }
            return sum < paymentOption.getAgentValue();
        }
        return false;
    }

    /**
     * The office check compares the selections with the whole order value, not the office value.
     * With order value 100 and office value 60, selecting 70 still requires an office card.
     */
    private boolean isOfficeRequired() {
        if (paymentOption != null && paymentOption.isOfficePaymentRequired()) {
            List<SponsorCoupon> selectedSponsor = sponsorAdapter.getSelectedSponsor();
            if (selectedSponsor == null || selectedSponsor.isEmpty())
                return true;
            double sum = 0;
            for (SponsorCoupon sponsor : selectedSponsor) {
                if (sponsor.getTypeSponsor() == 1) {
                    if (sponsor.getCouponCodes() != null)
                        for (ReferalInfo item : sponsor.getCouponCodes())
                            sum += item.getValue();
                } else
                    sum += sponsor.getValue();
            }
            return sum < paymentOption.getValue();
        }
        return false;
    }

    /**
     * Pays with the chosen cards plus the selected sponsor ids and coupon codes, which are read
     * from the adapter when the request is built.
     */
    private void doSubmitPaynow(final CreditCard agentCard, final CreditCard officeCard) {
        // check payment
        if (isAgentPaymentRequired() && agentCard == null) {
            ToastUtils.showShortToast(this, R.string.message_Select_your_card);
            return;
        }
        if (isOfficeRequired() && officeCard == null) {
            ToastUtils.showShortToast(this, R.string.message_Select_Office_card);
            return;
        }
        // Saved cards are confirmed before paying; new cards or no card pay directly
        if (isNewCard(agentCard) || isNewCard(officeCard) || (agentCard == null && officeCard == null)) {
            // Server callbacks drop rejected sponsors and coupon codes locally and redraw the
            // agent cards; a failure rebinds so the amounts reflect what remains selected.
            new RequestPostPaynow(this, paymentOption.getId(), agentCard, officeCard, sponsorAdapter.getSponsorIds(), sponsorAdapter.getCouponIds()) {
                @Override
                public void onSponsorRemoved(String[] ids) {
                    if (ids != null)
                        removeSponsor(ids);
                }

                @Override
                public void onCouponRemoved(String[] codes) {
                    if (codes != null) removeCouponCode(codes);
                }

                @Override
                public void onCreditCardUpdated() {
                    if (cardAdapter != null) {
                        cardAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                protected void onFail(int statusCode, int errorCode) {
                    super.onFail(statusCode, errorCode);
                    bindView();
                }

                @Override
                protected void onSuccess(String response) {
                    super.onSuccess(response);
                    onPaymentSuccess();
                    SharedPrefUtil.saveLong(getContext(), "KEY_TIME_CACHED_ORDER_LIST", 0);
                }
            }.executeRequest();
        } else {
            // The amount shown for confirmation is the required agent and office shares minus the
            // selections, never below 0. A share counts only when its required flag is set. Agent
            // 40, office 60 and selections 30 give 70; selections of 120 give 0.
            double coupon = 0;
            List<SponsorCoupon> selectedSponsor = sponsorAdapter.getSelectedSponsor();
            if (selectedSponsor != null && !selectedSponsor.isEmpty())
                for (SponsorCoupon c : selectedSponsor) {
                    if (c.getTypeSponsor() == 1) {
                        if (c.getCouponCodes() != null)
                            for (ReferalInfo item : c.getCouponCodes())
                                coupon += item.getValue();
                    } else
                        coupon += c.getValue();
                }
            double agentValue = paymentOption.isAgentPaymentRequired() ? paymentOption.getAgentValue() : 0;
            double officeValue = paymentOption.isOfficePaymentRequired() ? paymentOption.getOfficeValue() : 0;
            double amount = Math.max(agentValue + officeValue - coupon, 0);
            new PurchaseConfirmDialog(this, officeCard, agentCard, amount) {
                @Override
                protected void onPayConfirmed() {
                    // Same request as the direct path, sent only after the user confirms the
                    // amount.
                    new RequestPostPaynow(ActivityOrderPayment.this, paymentOption.getId(), agentCard, officeCard, sponsorAdapter.getSponsorIds(), sponsorAdapter.getCouponIds()) {
                        @Override
                        public void onCreditCardUpdated() {
                            if (cardAdapter != null) {
                                cardAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onSponsorRemoved(String[] ids) {
                            if (ids != null)
                                removeSponsor(ids);
                        }

                        @Override
                        public void onCouponRemoved(String[] codes) {
                            if (codes != null) removeCouponCode(codes);
                        }

                        @Override
                        protected void onFail(int statusCode, int errorCode) {
                            super.onFail(statusCode, errorCode);
                            bindView();
                        }

                        @Override
                        protected void onSuccess(String response) {
                            super.onSuccess(response);
                            if (paymentOption.getStatus() == OrderStatusMessageFactory.WAITING_FOR_SPONSOR_AND_AGENT)
                                paymentOption.setStatus(OrderStatusMessageFactory.WAITING_FOR_SPONSOR);
                            onPaymentSuccess();
                            SharedPrefUtil.saveLong(getContext(), "KEY_TIME_CACHED_ORDER_LIST", 0);
                        }
                    }.executeRequest();
                }

                @Override
                protected void onPayDenined() {

                }
            }.show();
        }
    }

    /**
     * A card with a blank or null card id counts as newly entered rather than saved; a null card
     * is never new.
     */
    public boolean isNewCard(CreditCard card) {
        return card != null && StringUtils.isBlankOrNull(card.getCardId());
    }

    /**
     * Pager adapter whose items are rebuilt from sponsorData on every notifyDataSetChanged. The
     * sponsor type picks the page: 0 plain sponsor, 1 coupon-code input, 2 invitation, 3 bidding.
     */
    private class SponsorAdapter extends FragmentStatePagerAdapter {
        private List<SponsorCoupon> items;

        public SponsorAdapter(FragmentManager fm) {
            super(fm);
            buildData();
        }

        @Override
        public void notifyDataSetChanged() {
            buildData();
            super.notifyDataSetChanged();
        }

        /**
         * Bidding pages (type 3) stay only while no session has expired and no bidder has been
         * chosen; every other type is added. With no paymentOption the list stays empty.
         */
        private void buildData() {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.clear();
            if (paymentOption != null) {
                if (sponsorData != null) {
                    for (SponsorCoupon c : sponsorData) {
                        if (c.getTypeSponsor() == 3) {
                            if (!isBiddingExpired() && StringUtils.isBlankOrNull(paymentOption.getBidderName())) {
                                items.add(c);
                                continue;
                            }
                        } else {
                            items.add(c);
                        }
                    }
                }
            }
        }

        /**
         * Reads from the filtered items, so a bidding page dropped by buildData never counts as
         * selected.
         */
        public List<SponsorCoupon> getSelectedSponsor() {
            if (items == null) return null;
            List<SponsorCoupon> container = new ArrayList<>();
            for (SponsorCoupon c : items) {
                if (c != null && c.isSelected())
                    container.add(c);
            }
            return container;
        }

        /**
         * The invitation sponsor (type 2) saved with each selection, or null when none is shown.
         */
        public SponsorCoupon getInvitationItem() {
            if (items == null) return null;
            for (SponsorCoupon c : items) {
                if (c.getTypeSponsor() == 2)
                    return c;
            }
            return null;
        }

        /**
         * Only plain sponsors (type 0) are sent as sponsor ids; coupon codes go through
         * getCouponIds.
         */
        public ArrayList<String> getSponsorIds() {
            if (items == null)
                return null;
            ArrayList<String> sponsorId = new ArrayList<>();
            for (SponsorCoupon c : items) {
                if (c != null && c.isSelected())
                    if (c.getTypeSponsor() == 0)
                        sponsorId.add(c.getId());
            }
            return sponsorId;
        }

        /**
         * Collects the entered codes of the first selected coupon-code sponsor and stops there.
         */
        public List<String> getCouponIds() {
            if (items == null)
                return null;
            List<String> sponsorId = new ArrayList<>();
            for (SponsorCoupon c : items) {
                if (c != null && c.isSelected())
                    if (c.getTypeSponsor() == 1) {
                        List<ReferalInfo> codes = c.getCouponCodes();
                        if (codes != null)
                            for (ReferalInfo item : codes) {
                                sponsorId.add(item.getCode());
                            }
                        break;
                    }
            }
            return sponsorId;
        }

        /**
         * The entered codes of the first selected coupon-code sponsor, saved with each selection;
         * null when none is selected.
         */
        public ArrayList<ReferalInfo> getAppliedCoupon() {
            if (items == null)
                return null;
            for (SponsorCoupon c : items) {
                if (c != null && c.isSelected())
                    if (c.getTypeSponsor() == 1) {
                        return c.getCouponCodes();
                    }
            }
            return null;
        }

        /**
         * POSITION_NONE makes the pager drop and recreate every page on each notify, so fragments
         * are rebuilt with the current coupon objects.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Zero while the first sponsor load runs, which also makes bindView skip the sponsor
            // layout.
            return items != null && sponsorLoadingRequest == null ? items.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions index the filtered items, not sponsorData.
            SponsorCoupon item = items.get(position);
            int typeSponsor = item.getTypeSponsor();
            switch (typeSponsor) {
                case 0: {
                    SponsorPage1Fragment fragment = new SponsorPage1Fragment();
                    fragment.setData(item);
                    return fragment;
                }
                case 1: {
                    SponsorCodeInputPageFragment fragment = new SponsorCodeInputPageFragment();
                    fragment.setData(item);
                    return fragment;
                }
                case 2: {
                    SponsorInvitationPageFragment fragment = new SponsorInvitationPageFragment();
                    fragment.setData(item);
                    return fragment;
                }
                // The bidding page is created without data.
                case 3: {
                    SponsorBiddingPageFragment fragment = new SponsorBiddingPageFragment();
                    return fragment;
                }
            }
            return null;
        }
    }

    /**
     * Starts a bidding session after clearing the invite flag locally. On success the session is
     * stored, the countdown starts and the bidding panel animates in.
     */
    public void startBid() {
        paymentOption.setIsSponsorInvite(false);
        new RequestPostStartBidding(this, paymentOption.getId()) {
            @Override
            protected void onSuccess(BiddingInfo response) {
                super.onSuccess(response);
                biddingInfo = response;
                startBiddingCountdown();
                setVisibilityBiddingSpan(true, true);
            }
        }.executeRequest();
    }

    /**
     * Deselecting saves the new selection and rebinds. A coupon-code sponsor is selected at once.
     * Other sponsors open their website for confirmation and are selected in onActivityResult.
     * Both card lists lose their selection in every case, so cards must be picked again after the
     * sponsor choice changes.
     */
    public void onSponsorClick(final SponsorCoupon coupon) {
        if (coupon.isSelected()) {
            coupon.setSelected(false);
            PaynowSelection.save(paymentOption.getId(), sponsorAdapter.getSponsorIds(), sponsorAdapter.getAppliedCoupon(), sponsorAdapter.getInvitationItem());
            bindView();
        } else {
            if (coupon.getTypeSponsor() == 1) {
                coupon.setSelected(true);
                onSponsorSeletedConfirm(coupon);
            } else {
                Intent intent = new Intent(this, WebViewActivity.class).putExtra("url", coupon.getWebsite()).putExtra("confirmMessage", getString(R.string.string_APPLY) + " " + StringUtils.getMoneyFormat(coupon.getValue()));
                intent.putExtra("sponsorId", coupon.getId());
                startActivityForResult(intent, REQUEST_CONFIRM_SPONSOR);
            }
        }
        cardAdapter.clearSelection();
        officeCardAdapter.clearSelection();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // The confirmed sponsor is looked up in the full sponsorData by id, ignoring case, and
        // then goes through the same confirmation step as a coupon-code selection.
        if (requestCode == REQUEST_CONFIRM_SPONSOR) {
            if (resultCode == RESULT_OK) {
                String sponsorId = result.getStringExtra("sponsorId");
                Iterator<SponsorCoupon> itr = sponsorData.iterator();
                while (itr.hasNext()) {
                    SponsorCoupon coupon = itr.next();
                    if (StringUtils.equalsIgnoreCase(coupon.getId(), sponsorId)) {
                        coupon.setSelected(true);
                        onSponsorSeletedConfirm(coupon);
                        break;
                    }
                }
            }
        } else if (requestCode == REQUEST_CONFIRM_BIDDING) {
            if (resultCode == RESULT_OK) {
                final Bidder bidder = (Bidder) result.getSerializableExtra("bidder");
                // Ends bidding with the chosen bidder. A returned status of 0 counts as paid.
                // Otherwise the returned order replaces paymentOption before bidding is closed and
                // the view rebound.
                new RequestPutEndBidding(this, paymentOption.getId(), bidder.getBiddingId()) {
                    @Override
                    protected void onSuccess(PaymentOption response) {
                        super.onSuccess(response);
                        if (response.getStatus() == 0)
                            onPaymentSuccess();
                        else {
                            paymentOption = response;
                            onBiddingEnded(bidder);
                            bindView();
                        }
                    }
                }.executeRequest();
            }
        }
    }

    /**
     * Saves the current selection, then asks for confirmation when the selections are worth at
     * least the whole order; smaller selections only rebind.
     */
    private void onSponsorSeletedConfirm(final SponsorCoupon coupon) {
        List<SponsorCoupon> selectedSponsor = sponsorAdapter.getSelectedSponsor();
        if (selectedSponsor != null) {
            double appliedValue = 0;
            for (SponsorCoupon c : selectedSponsor)
                if (c.getTypeSponsor() == 1) {
                    if (c.getCouponCodes() != null)
                        for (ReferalInfo item : c.getCouponCodes())
                            appliedValue += item.getValue();
                } else
                    appliedValue += c.getValue();

            PaynowSelection.save(paymentOption.getId(), sponsorAdapter.getSponsorIds(), sponsorAdapter.getAppliedCoupon(), sponsorAdapter.getInvitationItem());
            // Selections worth the whole order or more ask for confirmation, as bindView then hides
            // the cards. Yes pays with no cards. No removes the first code or deselects the sponsor.
            if (appliedValue >= paymentOption.getValue()) {
                YesNoDialog dialog = new YesNoDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == 1) {
                            doSubmitPaynow(null, null);
                        } else {
                            if (coupon.getTypeSponsor() == 1) {
                                try {
                                    ArrayList<ReferalInfo> codes = coupon.getCouponCodes();
                                    if (codes != null && codes.size() > 0)
                                        codes.remove(0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else
                                coupon.setSelected(false);
                            bindView();
                        }
                        dialogInterface.dismiss();
                    }
                });
                // Dismissing the dialog without an answer deselects the coupon; for a coupon-code
                // sponsor this also deselects it and leaves its codes in place.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        coupon.setSelected(false);
                        bindView();
                    }
                });

                // Lists every selection in the prompt, comma separated: each code as the amount,
                // "coupon" and the code, and each other sponsor as the amount and its name.
                StringBuilder msg = new StringBuilder();
                for (SponsorCoupon c : selectedSponsor)
                    if (c.getTypeSponsor() == 1) {
                        if (c.getCouponCodes() != null)
                            for (ReferalInfo item : c.getCouponCodes()) {
                                if (msg.length() != 0)
                                    msg.append(", ");
                                msg.append(StringUtils.getMoneyFormat(item.getValue()));
                                msg.append(" coupon ");
                                msg.append(item.getCode());
                            }
                    } else {
                        if (msg.length() != 0)
                            msg.append(", ");
                        msg.append(StringUtils.getMoneyFormat(c.getValue()));
                        msg.append(" ");
                        msg.append(c.getName());
                    }

                dialog.getMessage().setText(getString(R.string.message_Proceed_with_Coupon_format, msg));
                dialog.getYesButton().setText(R.string.string_Yes);
                dialog.getNoButton().setText(R.string.string_No);
                dialog.show();
            }
        }
        // Runs as soon as the dialog is shown, before any answer, so the screen already reflects
        // the new selection.
        bindView();
    }

    /**
     * The timestamp is set when the request is sent, so the five-second spacing in onTick counts
     * from the request, not its response. A response arriving after biddingInfo was cleared is
     * ignored. Only the bidder list and the expired flag are copied, not the remaining time.
     */
    private void refreshBidding(boolean showWaitingDialog) {
        lastTimeRefreshBiddingList = System.currentTimeMillis();
        RequestGetBiddingInfo req = new RequestGetBiddingInfo(this, paymentOption.getId()) {
            @Override
            protected void onSuccess(BiddingInfo response) {
                super.onSuccess(response);
                if (biddingInfo != null) {
                    biddingInfo.setBidderList(response.getBidderList());
                    biddingInfo.setIsExpired(response.isExpired());
                    bidderAdapter.setData(response.getBidderList());
                    bidderAdapter.notifyDataSetChanged();
                    bindBiddingInfo();
                }
            }
        };
        if (!showWaitingDialog)
            req.disableWaitingDialog();
        req.executeRequest();
    }

    /**
     * First coupon-code sponsor in the full list; removeCouponCode edits its code lists.
     */
    public SponsorCoupon getCouponCodeItem() {
        if (sponsorData != null)
            for (SponsorCoupon c : sponsorData) {
                if (c.getTypeSponsor() == 1) {
                    return c;
                }
            }
        return null;
    }

    /**
     * Saves the selection, then follows the order status returned with the invitation. Waiting for
     * the sponsor only is handled as a successful payment. Waiting for both sponsor and agent
     * reloads the payment option and rebinds, so the agent can still pay. Other statuses change
     * nothing.
     */
    public void onPaymentInvitationSent(SponsorInvitation invitation) {
        PaynowSelection.save(paymentOption.getId(), sponsorAdapter.getSponsorIds(), sponsorAdapter.getAppliedCoupon(), sponsorAdapter.getInvitationItem());
        if (invitation != null) {
            if (invitation.getOrderStatus() == OrderStatusMessageFactory.WAITING_FOR_SPONSOR) {
                onPaymentSuccess();
            } else if (invitation.getOrderStatus() == OrderStatusMessageFactory.WAITING_FOR_SPONSOR_AND_AGENT) {
                new RequestGetPaymentOption(this, paymentOption.getId()) {
                    @Override
                    protected void onSuccess(PaymentOption paymentOption) {
                        super.onSuccess(paymentOption);
                        try {
                            // The callback parameter shadows the field, hence the explicit outer
                            // reference.
                            ActivityOrderPayment.this.paymentOption = paymentOption;
                            bindView();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }.executeRequest();
            }
        }
    }

    /**
     * Fetches the current sponsor list for this payment and merges it like a reload; on failure
     * the adapter is reattached and the view rebound.
     */
    public void checkInvitation() {
        new RequestGetCheckSponsorInvitation(this, paymentOption.getId()) {
            @Override
            protected void onSuccess(List<SponsorCoupon> response) {
                super.onSuccess(response);
                updateSponsorData(response);
            }

            @Override
            protected void onFail(int statusCode, int errorCode) {
                super.onFail(statusCode, errorCode);
                sponsorPager.setAdapter(sponsorAdapter);
                bindView();
            }
        }.executeRequest();
    }
}
