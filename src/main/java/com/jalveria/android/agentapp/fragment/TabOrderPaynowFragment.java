/*
 * Drives the pay-now tab of an order screen: it fetches the order's payment option, an optional
 * list of sponsor offers and an optional bidding session, then lets the user pay with agent and
 * office cards. Network callbacks fill the shared fields paymentOption, sponsorData and
 * biddingInfo, and nearly every change ends in bindView, which recomputes visibility and amounts
 * from them plus the sponsors selected in the pager. Selected sponsor value is subtracted from the
 * agent share first and then from the order total, which decides which card lists stay required.
 * While the fragment is started, a CountDownTimer polls the bidders and local broadcasts refresh
 * sponsors or bidding, or close the screen once the order is paid.
 */
package com.jalveria.android.agentapp.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalveria.android.agentapp.ActivityOrderCompletedSuccessful;
import com.jalveria.android.agentapp.ActivityOrderPayment;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.WebViewActivity;
import com.jalveria.android.agentapp.adapter.AbsBaseAdapter;
import com.jalveria.android.agentapp.adapter.BidderAdapter;
import com.jalveria.android.agentapp.adapter.CreditCardAdapter;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.dialog.PurchaseConfirmDialog;
import com.jalveria.android.agentapp.dialog.YesNoDialog;
import com.jalveria.android.agentapp.entity.Bidder;
import com.jalveria.android.agentapp.entity.BiddingInfo;
import com.jalveria.android.agentapp.entity.CreditCard;
import com.jalveria.android.agentapp.entity.OrderDetail;
import com.jalveria.android.agentapp.entity.PaymentOption;
import com.jalveria.android.agentapp.entity.PaynowSelection;
import com.jalveria.android.agentapp.entity.ReferalInfo;
import com.jalveria.android.agentapp.entity.SponsorCoupon;
import com.jalveria.android.agentapp.entity.SponsorInvitation;
import com.jalveria.android.agentapp.service.request.RequestDeleteCancelBidding;
import com.jalveria.android.agentapp.service.request.RequestGetBiddingInfo;
import com.jalveria.android.agentapp.service.request.RequestGetCheckSponsorInvitation;
import com.jalveria.android.agentapp.service.request.RequestGetPaymentOption;
import com.jalveria.android.agentapp.service.request.RequestPostGetSponsorCoupon;
import com.jalveria.android.agentapp.service.request.RequestPostPaynow;
import com.jalveria.android.agentapp.service.request.RequestPostPaynowWaitingCoMarketer;
import com.jalveria.android.agentapp.service.request.RequestPostStartBidding;
import com.jalveria.android.agentapp.service.request.RequestPutEndBidding;
import com.jalveria.android.agentapp.utils.AnimatorUtils;
import com.jalveria.android.agentapp.utils.OrderStatusMessageFactory;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;
import com.jalveria.android.agentapp.view.FlatListView;
import com.jalveria.android.agentapp.view.LockableViewpager;
import com.jalveria.android.agentapp.view.timefliper.TimeFlipper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TabOrderPaynowFragment extends OrderDetailBaseTab implements View.OnClickListener {
	/**
	 * Null until the first payment-option request succeeds; bindView shows only the waiting span
	 * while it is null, and many handlers dereference it without a check.
	 */
	private PaymentOption paymentOption;
	private OrderDetail detail;
	/**
	 * Holds the in-flight request so onDestroy can cancel it; each callback resets it to null once
	 * the request has finished.
	 */
	private RequestGetPaymentOption requestGetPaymentOption;

	private SponsorAdapter sponsorAdapter;
	/**
	 * Raw sponsor list from the server, shared with SponsorAdapter, which rebuilds its filtered
	 * page list from it on every notifyDataSetChanged; null means sponsors have not been loaded
	 * yet.
	 */
	private List<SponsorCoupon> sponsorData;
	private View gestureGuide;
	private LockableViewpager sponsorPager;

	private View biddingSpan;
	private View waitingSpan;
	private View contentSpan;
	/**
	 * Cleared in onStop and set again in onStart; countdown ticks skip all work while it is false,
	 * so bidder polling pauses when the screen is not visible.
	 */
	private boolean isDisplay = true;
	private TextView bidderNumber;
	private TimeFlipper biddingRemainTime;
	/**
	 * Coordinates and the inscom id are copied from the order in onActivityCreated and sent with
	 * every sponsor-coupon request.
	 */
	private double lat;
	private double lon;
	private String inscomId;
	private TextView agentCardLable;
	private RecyclerView cardList;
	private TextView officeCardLable;
	private RecyclerView officeCardList;
	private TextView finalTotal;
	private CreditCardAdapter cardAdapter;
	private CreditCardAdapter officeCardAdapter;
	private BroadcastReceiver receiver;
	/**
	 * Bidding countdown; it is only created by startBiddingCountdown and is cancelled on destroy,
	 * on bidding end and on bidding cancellation.
	 */
	private CountDownTimer timer;

	/**
	 * Request codes that tell onActivityResult whether the web view confirmed a sponsor or a
	 * bidder.
	 */
	private static final int REQUEST_CONFIRM_SPONSOR = 1101;
	private static final int REQUEST_CONFIRM_BIDDING = 1102;
	/**
	 * Time of the last bidder-list request, in milliseconds; countdown ticks only send a new
	 * request once 5000 ms have passed since this value.
	 */
	private long lastTimeRefreshBiddingList = 0;
	private TextView biddingRefreshButton;
	private BidderAdapter bidderAdapter;
	/**
	 * Current bidding session; null means no bidding has been started or fetched, or it was
	 * cancelled.
	 */
	private BiddingInfo biddingInfo;
	private FlatListView bidderList;
	private View submitPayment;
	private TextView agentTotal;
	private View coMaketerMessage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The constructor of SponsorAdapter needs no views, but initSponsorLayout reads the pager,
		// so the pager must be looked up before it is called.
		View view = inflater.inflate(R.layout.fragment_tab_paynow_order_view_layout, container, false);
		coMaketerMessage = view.findViewById(R.id.fragment_tab_paynow_co_marketer_message);
		waitingSpan = view.findViewById(R.id.fragment_tab_paynow_order_waiting_span);
		contentSpan = view.findViewById(R.id.fragment_tab_paynow_content_span);
		finalTotal = (TextView) view.findViewById(R.id.fragment_order_payment_total);
		agentTotal = (TextView) view.findViewById(R.id.fragment_order_payment_total_agent);
		submitPayment = view.findViewById(R.id.fragment_order_payment_submit_button);
		submitPayment.setOnClickListener(this);
		gestureGuide = view.findViewById(R.id.fragment_order_payment_sponsor_gesture_guide);
		gestureGuide.setEnabled(false);
		sponsorPager = (LockableViewpager) view.findViewById(R.id.fragment_order_payment_sponsor_page);
		initSponsorLayout();

		biddingSpan = view.findViewById(R.id.fragment_order_payment_bidding_span);
		view.findViewById(R.id.fragment_order_payment_bidder_cancel).setOnClickListener(this);
		biddingRefreshButton = (TextView) view.findViewById(R.id.fragment_order_payment_bidder_refresh);
		biddingRefreshButton.setOnClickListener(this);

		biddingRemainTime = (TimeFlipper) view.findViewById(R.id.fragment_order_payment_bidding_countdown_time_info);
		bidderList = (FlatListView) view.findViewById(R.id.fragment_sponsor_countdown_binder_list);
		bidderNumber = (TextView) view.findViewById(R.id.fragment_order_payment_bidder_number);

		agentCardLable = (TextView) view.findViewById(R.id.fragment_order_payment_agent_card_lable);
		cardList = (RecyclerView) view.findViewById(R.id.fragment_order_payment_agent_card_list);
		// Both card lists scroll horizontally, so cards sit in one row.
		cardList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

		officeCardLable = (TextView) view.findViewById(R.id.fragment_order_payment_office_card_lable);
		officeCardList = (RecyclerView) view.findViewById(R.id.fragment_order_payment_office_card_list);
		officeCardList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

		// The bidding views start hidden without animation and appear only once bidding data
		// arrives.
		setVisibilityBiddingSpan(false, false);
		return view;
	}

	/**
	 * Sets the pager up so the neighbouring sponsor pages peek in at the sides. With width W and
	 * margin m the padding is (W - (W - 4m)) / 2 = 2m whatever W is, and the page gap is 2m - m =
	 * m; for W = 300 and m = 10 that gives padding 20 and gap 10.
	 */
	private void initSponsorLayout() {
		// Without this, the side padding would clip the neighbouring pages instead of showing
		// them.
		sponsorPager.setClipToPadding(false);
		Resources resources = getResources();
		int pageMargin = resources.getDimensionPixelSize(R.dimen.order_info_content_width)
			- resources.getDimensionPixelSize(R.dimen.general_margin_large) * 4;
		int pageMargin1 = resources.getDimensionPixelSize(R.dimen.order_info_content_width);
		int padding = (pageMargin1 - pageMargin) / 2;
		sponsorPager.setPageMargin(padding - resources.getDimensionPixelSize(R.dimen.general_margin_large));
		sponsorPager.setPadding(padding, 0, padding, 0);
	}

	public PaymentOption getPaymentOption() {
		return paymentOption;
	}

	/**
	 * Fetches the payment option without the blocking dialog, showing the in-page waiting span
	 * instead. For install orders that are not waiting for a sponsor, the sponsor list is loaded
	 * before the first bind so the totals already include selections.
	 */
	private void loadPaymentOption() {
		(requestGetPaymentOption = new RequestGetPaymentOption(getActivity(), detail.getOrderId()) {
			@Override
			protected void onRequestPreExecute() {
				super.onRequestPreExecute();
				if (waitingSpan != null) {
					waitingSpan.setVisibility(View.VISIBLE);
				}
				if (contentSpan != null) {
					contentSpan.setVisibility(View.GONE);
				}
			}

			@Override
			protected void onSuccess(PaymentOption paymentOption) {
				super.onSuccess(paymentOption);
				try {
					TabOrderPaynowFragment.this.paymentOption = paymentOption;
					requestGetPaymentOption = null;
					// Only install orders that are not waiting for a sponsor use sponsors and
					// bidding; every other order goes straight to bindView.
					if (StringUtils.equalsIgnoreCase(detail.getType(), "install")
						&& detail.getStatus() != OrderStatusMessageFactory.WAITING_FOR_SPONSOR) {
						// A started bidding without a chosen bidder is resumed; the loading dialog
						// shows only when no bidding info is held yet.
						if (StringUtils.isBlankOrNull(paymentOption.getBidderName()) && paymentOption.isBiddingStarted()) {
							refreshBidding(biddingInfo == null);
						}
						// On the first load loadSponsor takes over and binds the view itself from
						// its own callbacks, so this path returns before binding.
						if (sponsorData == null) {
							loadSponsor();
							return;
						}
					}
					bindView();
					// The swipe hint plays only when the sponsor pages ended up visible after
					// binding.
					if (sponsorPager.getVisibility() == View.VISIBLE) {
						startGestureAnimation();
					}
					getParentActivity().scrollToBottom();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onFail(int httpResponseCode, int errorCode) {
				super.onFail(httpResponseCode, errorCode);
				requestGetPaymentOption = null;
			}
		}).disableWaitingDialog();
		requestGetPaymentOption.executeRequest();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no tick touches views after the fragment is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		if (requestGetPaymentOption != null) {
			try {
				requestGetPaymentOption.cancel(true);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reacts to three local broadcasts registered in onStart. A coupon payment for this order
		// closes the activity, a coupon refresh reloads sponsors, and a new bid for this order
		// refreshes the bidder list quietly; the matching notification is cancelled by this
		// order's code as tag plus a fixed id.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any failure here, such as a missing activity or detail, is caught and only
				// printed so the broadcast dispatch is not broken.
				try {
					NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
					String action = intent.getAction();
					if ("ACTION_COUPON_PAYMENT".equalsIgnoreCase(action)) {
						String orderCode = intent.getStringExtra("orderCode");
						if (StringUtils.equalsIgnoreCase(orderCode, detail.getCode())) {
							getActivity().finish();
							manager.cancel(detail.getCode(), 1195341721);
						}
					} else if ("ACTION_COUPON_REFRESH".equalsIgnoreCase(action)) {
						reloadSponsor();
					} else if ("ACTION_NEW_BIDDING".equalsIgnoreCase(action)) {
						String orderCode = intent.getStringExtra("orderCode");
						if (StringUtils.equalsIgnoreCase(orderCode, detail.getCode())) {
							refreshBidding(false);
							manager.cancel(detail.getCode(), 915726936);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	public void onStart() {
		super.onStart();
		isDisplay = true;
		// Registration here pairs with unregistration in onStop, so broadcasts are only handled
		// while the fragment is started.
		IntentFilter filter = new IntentFilter("ACTION_NEW_BIDDING");
		filter.addAction("ACTION_COUPON_PAYMENT");
		filter.addAction("ACTION_COUPON_REFRESH");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
		NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		// Opening this tab clears both kinds of notification for this order, tagged with the order
		// code.
		if (detail != null) {
			manager.cancel(detail.getCode(), 915726936);
			manager.cancel(detail.getCode(), 1195341721);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		isDisplay = false;
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// The order arrives serialized under the "data" argument; if it is missing or lacks
			// inscom info, the exception is printed and the location fields stay unset.
			detail = (OrderDetail) getArguments().getSerializable("data");
			if (detail != null) {
				lon = detail.getLongitude();
				lat = detail.getLatitude();
				inscomId = detail.getInscomInfo().getId();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		bidderAdapter = new BidderAdapter(getActivity());
		bidderAdapter.setTextColor(Color.parseColor("#5f5f5f"));
		bidderList.setAdapter(bidderAdapter);
		bidderList.setEnabled(true);
		// Tapping a bidder opens its website in a web view with an apply button labelled with the
		// bid price; the bidder travels in the intent and comes back through onActivityResult.
		bidderList.setOnItemClickListener(new FlatListView.OnFlatItemClickListener() {
			@Override
			public void onItemClick(FlatListView parent, View view, int position) {
				try {
					Bidder bidder = bidderAdapter.getItem(position);
					Intent intent = new Intent(getActivity(), WebViewActivity.class)
						.putExtra("url", bidder.getWebsite())
						.putExtra("confirmMessage", getString(R.string.string_APPLY)
							+ " " + StringUtils.getMoneyFormat(bidder.getPrice()));
					intent.putExtra("bidder", bidder);
					startActivityForResult(intent, REQUEST_CONFIRM_BIDDING);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		cardAdapter = new CreditCardAdapter(getActivity());
		cardList.setAdapter(cardAdapter);

		officeCardAdapter = new CreditCardAdapter(getActivity());
		officeCardList.setAdapter(officeCardAdapter);
		// A click on a card that ends up selected submits at once when the office card is not
		// needed or already chosen; otherwise it waits for the office card. The agent card is
		// cleared after submitting so a later tap starts over.
		cardAdapter.setItemClickListener(new AbsBaseAdapter.onRecycleItemClickListener<CreditCard>() {
			@Override
			public void onItemClick(View v, int position, CreditCard item) {
				if (item.isCardSelected()) {
					if (isOfficeRequired() && officeCardAdapter.getCardSelected() == null) {
						return;
					} else {
						doSubmitPaynow(cardAdapter.getCardSelected(), officeCardAdapter.getCardSelected());
						item.setCardSelected(false);
					}
				}
			}
		});

		// Mirror of the agent card handler: submits once the agent card is chosen or no longer
		// needed because sponsors cover the agent share.
		officeCardAdapter.setItemClickListener(new AbsBaseAdapter.onRecycleItemClickListener<CreditCard>() {
			@Override
			public void onItemClick(View v, int position, CreditCard item) {
				if (item.isCardSelected()) {
					if (isAgentPaymentRequired() && cardAdapter.getCardSelected() == null) {
						return;
					} else {
						doSubmitPaynow(cardAdapter.getCardSelected(), officeCardAdapter.getCardSelected());
						item.setCardSelected(false);
					}
				}
			}
		});

		sponsorAdapter = new SponsorAdapter(getChildFragmentManager());
		sponsorPager.setAdapter(sponsorAdapter);

		// A payment option kept across view recreation is reused without a new request; bindView
		// runs in both cases and shows the waiting span while the option is still null.
		if (paymentOption == null) {
			loadPaymentOption();
		} else {
			getParentActivity().scrollToBottom();
		}
		bindView();
	}

	/**
	 * Marks the bidding as expired, so SponsorAdapter drops the bidding page on the next rebuild.
	 * With a winner the view is rebound directly; with none, the bidding views fade out and the
	 * card lists fade back in. Expects biddingInfo to be set.
	 */
	private void onBiddingEnded(Bidder winner) {
		if (winner != null) {
			if (timer != null) {
				timer.cancel();
			}
			biddingInfo.setIsExpired(true);
			bindView();
		} else {
			if (timer != null) {
				timer.cancel();
			}
			biddingInfo.setIsExpired(true);
			setVisibilityBiddingSpan(false, true);
		}
	}

	/**
	 * Removes each code the server rejected, compared without case, from both the referral list
	 * and the coupon-code list of the first coupon-type sponsor. Only the first match per code is
	 * removed, and the break stops the loop before the size captured earlier goes stale.
	 */
	private void removeCouponCode(String[] code) {
		try {
			SponsorCoupon coupon = getCouponCodeItem();
			if (coupon != null) {
				ArrayList<ReferalInfo> codes = coupon.getReferalList();
				if (codes != null) {
					for (String s : code) {
						int size = codes.size();
						for (int i = 0; i < size; i++) {
							if (StringUtils.equalsIgnoreCase(s, codes.get(i).getCode())) {
								codes.remove(i);
								break;
							}
						}
					}
				}
				codes = coupon.getCouponCodes();
				if (codes != null) {
					for (String s : code) {
						int size = codes.size();
						for (int i = 0; i < size; i++) {
							if (StringUtils.equalsIgnoreCase(s, codes.get(i).getCode())) {
								codes.remove(i);
								break;
							}
						}
					}
				}

				sponsorAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops every sponsor whose id matches a removed id, ignoring case, through the iterator so
	 * the list can shrink while it is walked.
	 */
	private void removeSponsor(String[] sponsorId) {
		try {
			if (sponsorData != null) {
				Iterator<SponsorCoupon> iterator = sponsorData.iterator();
				while (iterator.hasNext()) {
					SponsorCoupon c = iterator.next();
					for (String sponsor : sponsorId) {
						if (StringUtils.equalsIgnoreCase(sponsor, c.getId())) {
							iterator.remove();
							break;
						}
					}
				}
				sponsorAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isBiddingExpired() {
		return biddingInfo != null && biddingInfo.isExpired();
	}

	public BiddingInfo getBiddingInfo() {
		return biddingInfo;
	}

	/**
	 * Loads sponsors only when they are enabled for this order type; otherwise, or on failure, it
	 * binds the view with no sponsors.
	 */
	private void loadSponsor() {
		if (ActivityOrderPayment.isSponsorEnable(getActivity(), paymentOption.getOrderType())) {
			RequestPostGetSponsorCoupon request = new RequestPostGetSponsorCoupon(getActivity(), lat, lon, inscomId) {
				@Override
				protected void onSuccess(ArrayList<SponsorCoupon> result) {
					super.onSuccess(result);
					// Clearing the list first makes updateSponsorData take the server list as is
					// instead of merging it with stale entries.
					sponsorData = null;
					updateSponsorData(result);
					getParentActivity().scrollToBottom();
					if (sponsorAdapter != null && sponsorAdapter.getCount() != 0 && sponsorPager.getVisibility() == View.VISIBLE) {
						startGestureAnimation();
					}
				}

				@Override
				protected void onFail(int httpResponseCode, int errorCode) {
					super.onFail(httpResponseCode, errorCode);
					bindView();
				}
			};
			request.disableWaitingDialog().executeRequest();
		} else {
			bindView();
		}
	}

	private void startGestureAnimation() {
		// Starts the hint invisible so nothing shows during the 300 ms delay before the animation.
		gestureGuide.setAlpha(0);
		gestureGuide.setVisibility(View.VISIBLE);
		gestureGuide.postDelayed(new Runnable() {
			@Override
			public void run() {
				final AnimatorSet set = new AnimatorSet();
				Resources resources = getResources();
				// The hint moves from transOffset to -transOffset / 2, half the distance to the
				// other side. For a content width of 300, button 60 and double margin 40,
				// transOffset is 100 and the hint slides from 100 to -50.
				final int transOffset =
					(resources.getDimensionPixelSize(R.dimen.order_info_content_width)
						- resources.getDimensionPixelSize(R.dimen.general_button_size_xlarge)
						- resources.getDimensionPixelSize(R.dimen.general_margin_largex2))
						/ 2;
				gestureGuide.setTranslationX(transOffset);
				ObjectAnimator animIn = ObjectAnimator.ofFloat(gestureGuide, View.ALPHA, 0, 1).setDuration(400);
				ObjectAnimator animTran = ObjectAnimator.ofFloat(gestureGuide, View.TRANSLATION_X, transOffset, -transOffset / 2).setDuration(700);
				ObjectAnimator animOut = ObjectAnimator.ofFloat(gestureGuide, View.ALPHA, 0).setDuration(400);
				// Fades in over 400 ms, slides over 700 ms, then fades out over 400 ms, one after
				// another.
				set.playSequentially(animIn, animTran, animOut);
				set.setInterpolator(new DecelerateInterpolator());
				set.addListener(new AnimatorUtils.SimpleAnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Removing the listeners before restarting means the second run has no end
						// callback, so the hint plays twice and then stays at alpha 0.
						set.removeAllListeners();
						gestureGuide.setAlpha(0);
						gestureGuide.setTranslationX(transOffset);
						set.start();
					}
				});
				set.start();
			}
		}, 300);
	}

	/**
	 * Refetches sponsors and merges them with the current ones, keeping the local state of
	 * sponsors that still exist. On failure the adapter is set on the pager again so its pages are
	 * rebuilt from the list already held.
	 */
	private void reloadSponsor() {
		if (ActivityOrderPayment.isSponsorEnable(getActivity(), paymentOption.getOrderType())) {
			RequestPostGetSponsorCoupon request = new RequestPostGetSponsorCoupon(getActivity(), lat, lon, inscomId) {
				@Override
				protected void onSuccess(ArrayList<SponsorCoupon> result) {
					super.onSuccess(result);
					updateSponsorData(result);
				}

				@Override
				protected void onFail(int httpResponseCode, int errorCode) {
					super.onFail(httpResponseCode, errorCode);
					sponsorPager.setAdapter(sponsorAdapter);
					bindView();
				}
			};
			request.executeRequest();
		}
	}

	/**
	 * Merges a fresh sponsor list into the current one. The order of the new list is kept, an
	 * existing object with the same id (ignoring case) replaces the fresh one so its selection and
	 * coupons survive, and sponsors missing from the new list are dropped. Old [A, B] with new [B,
	 * C] gives [old B, new C].
	 */
	private void updateSponsorData(List<SponsorCoupon> data) {
		try {
			if (data != null && sponsorData != null) {
				List<SponsorCoupon> mergedInfo = new ArrayList<>();
				boolean isNewSponsor;
				for (SponsorCoupon newSponsor : data) {
					isNewSponsor = true;
					for (SponsorCoupon oldSponsor : sponsorData) {
						if (StringUtils.equalsIgnoreCase(newSponsor.getId(), oldSponsor.getId())) {
							mergedInfo.add(oldSponsor);
							isNewSponsor = false;
							break;
						}
					}
					if (isNewSponsor) {
						mergedInfo.add(newSponsor);
					}
				}
				sponsorData = mergedInfo;
			} else {
				sponsorData = data;
			}
			// Saved selections are applied before the adapter rebuilds, so restored pages and
			// totals already reflect them.
			bindSponsorSelection();
			sponsorAdapter.notifyDataSetChanged();
			bindView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores the selection saved under this payment option id: the coupon-type sponsor gets its
	 * added coupons back, the invitation-type sponsor gets its sent time and timeout and becomes
	 * the current page, and any other sponsor is selected again if its id was saved.
	 */
	private void bindSponsorSelection() {
		if (sponsorData == null) {
			return;
		}
		PaynowSelection selection = PaynowSelection.load(paymentOption.getId());
		if (selection != null) {
			List<String> sponsorIds = selection.getSelectedSponsor();
			for (int i = 0; i < sponsorData.size(); i++) {
				final SponsorCoupon sponsor = sponsorData.get(i);
				if (sponsor.getTypeSponsor() == 1) {
					sponsor.setCouponCodes(selection.getAddedCoupon());
				} else if (sponsor.getTypeSponsor() == 2) {
					sponsor.setInvitationTime(selection.getInvitationSentTime());
					sponsor.setInvitationTimeout(selection.getInvitationTimeout());
					final int finalI = i;
					// Posted so the page change runs after the pager has taken the adapter update.
					sponsorPager.post(new Runnable() {
						@Override
						public void run() {
							sponsorPager.setCurrentItem(finalI);
						}
					});
				} else {
					if (sponsorIds != null) {
						for (String id : sponsorIds) {
							if (StringUtils.equalsIgnoreCase(id, sponsor.getId())) {
								sponsor.setSelected(true);
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Payment counts as required when either side is flagged as required or either side has a
	 * nonzero amount; otherwise only the plain submit button shows.
	 */
	private boolean isPaymentRequired() {
		return paymentOption != null
			&& (paymentOption.isAgentPaymentRequired() || paymentOption.isOfficePaymentRequired()
			|| paymentOption.getAgentValue() != 0 || paymentOption.getOfficeValue() != 0);
	}

	/**
	 * Recomputes the whole tab from paymentOption, detail, biddingInfo and the selected sponsors.
	 * It is called after almost every state change, including at the end of the bidding
	 * animations, so it must stay free of side effects other than view updates.
	 */
	private void bindView() {
		if (paymentOption != null) {

			waitingSpan.setVisibility(View.GONE);
			contentSpan.setVisibility(View.VISIBLE);
			if (isPaymentRequired()) {
				submitPayment.setVisibility(View.GONE);
				if (isAgentPaymentRequired()) {
					cardAdapter.setData(paymentOption.getAgentCardList());
					cardAdapter.notifyDataSetChanged();
					agentCardLable.setVisibility(View.VISIBLE);
					cardList.setVisibility(View.VISIBLE);
					// A green check after the agent label marks that an agent card is currently
					// selected.
					agentCardLable.setCompoundDrawablesWithIntrinsicBounds(
						0, 0,
						cardAdapter.getCardSelected() != null ? R.drawable.ico_check_green : 0, 0);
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
				// Sponsors and bidding only apply to install orders that are not waiting for a
				// sponsor; other orders show the plain agent amount.
				if (StringUtils.equalsIgnoreCase(detail.getType(), "install")
					&& detail.getStatus() != OrderStatusMessageFactory.WAITING_FOR_SPONSOR) {
					bindBiddingInfo();
					sponsorAdapter.notifyDataSetChanged();
					List<SponsorCoupon> selectedSponsor = sponsorAdapter.getSelectedSponsor();
					// Coupon-type sponsors add the value of each of their codes, while every other
					// selected sponsor adds its own value.
					if (selectedSponsor != null && !selectedSponsor.isEmpty()) {
						double sum = 0;
						for (SponsorCoupon s : selectedSponsor) {
							if (s.getTypeSponsor() == 1) {
								if (s.getCouponCodes() != null) {
									for (ReferalInfo r : s.getCouponCodes()) {
										sum += r.getValue();
									}
								}
							} else {
								sum += s.getValue();
							}
						}
						// Sponsors cover the agent share first and then the rest of the total.
						// With a total of 100 and an agent share of 40, a sum of 120 hides both
						// card lists; a sum of 50 hides only the agent cards and asks the office
						// for 100 - 50 = 50; a sum of 30 leaves the agent to pay 40 - 30 = 10.
						if (sum >= paymentOption.getValue()) {
							agentCardLable.setVisibility(View.GONE);
							cardList.setVisibility(View.GONE);
							agentTotal.setText(StringUtils.getMoneyFormat(0));
							officeCardLable.setVisibility(View.GONE);
							officeCardList.setVisibility(View.GONE);
						} else if (sum >= paymentOption.getAgentValue()) {
							agentCardLable.setVisibility(View.GONE);
							cardList.setVisibility(View.GONE);
							agentTotal.setText(StringUtils.getMoneyFormat(0));
							officeCardLable.setText(R.string.message_Select_office_card_to_pay);
							officeCardLable.append(" ");
							officeCardLable.append(StringUtils.getMoneyFormat(paymentOption.getValue() - sum));
						} else {
							agentTotal.setText(StringUtils.getMoneyFormat(paymentOption.getAgentValue() - sum));
						}
					} else {
						agentTotal.setText(StringUtils.getMoneyFormat(paymentOption.getAgentValue()));
					}

					// A named bidder means the bidding is settled, so both the bidding views and
					// the sponsor pages are hidden.
					if (!StringUtils.isBlankOrNull(paymentOption.getBidderName())) {
						setVisibilityBiddingSpan(false, false);
						sponsorPager.setVisibility(View.GONE);
					} else if (biddingInfo != null) {
						setVisibilityBiddingSpan(true, false);
						bidderAdapter.setData(biddingInfo.getBidderList());
						bidderAdapter.notifyDataSetChanged();
						bidderList.setEnabled(true);
						// An open bidding keeps refresh enabled and shows the countdown; an ended
						// one with no bidders falls back to the sponsor pages.
						if (!isBiddingExpired()) {
							biddingRefreshButton.setText(R.string.message_Tap_to_refresh);
							biddingRefreshButton.setEnabled(true);
							biddingRemainTime.setVisibility(View.VISIBLE);
						} else {
							if (bidderAdapter.getCount() == 0) {
								sponsorPager.setVisibility(View.VISIBLE);
								setVisibilityBiddingSpan(false, false);
							} else {
								biddingRefreshButton.setEnabled(false);
								biddingRefreshButton.setText(Html.fromHtml(getString(R.string.message_Bidding_session_ended)));
								biddingRemainTime.setVisibility(View.GONE);
							}
						}
					} else {
						sponsorPager.setVisibility(View.VISIBLE);
						setVisibilityBiddingSpan(false, false);
					}
				} else {
					agentTotal.setText(StringUtils.getMoneyFormat(paymentOption.getAgentValue()));
					sponsorPager.setVisibility(View.GONE);
					setVisibilityBiddingSpan(false, false);
				}
			} else {
				// Nothing to pay: only the submit button is offered, which the click handler does
				// not route, so its handling is left to the default path.
				submitPayment.setVisibility(View.VISIBLE);
				sponsorPager.setVisibility(View.GONE);
				setVisibilityBiddingSpan(false, false);
				agentTotal.setText(StringUtils.getMoneyFormat(paymentOption.getAgentValue()));
			}
			// Orders waiting for a sponsor show the co-marketer message in place of the total.
			if (detail.getStatus() == OrderStatusMessageFactory.WAITING_FOR_SPONSOR) {
				finalTotal.setVisibility(View.GONE);
				coMaketerMessage.setVisibility(View.VISIBLE);
			} else {
				coMaketerMessage.setVisibility(View.GONE);

				finalTotal.setText(R.string.string_of);
				finalTotal.append(" ");
				finalTotal.append(StringUtils.getMoneyFormat(paymentOption.getValue()));
				finalTotal.setVisibility(View.VISIBLE);
			}
		} else {
			waitingSpan.setVisibility(View.VISIBLE);
			contentSpan.setVisibility(View.GONE);
		}
	}

	/**
	 * Swaps between the card lists and the bidding views. Showing with animation fades the card
	 * views out in parallel, then hides them and fades the bidding views in from alpha 0 with the
	 * 200 ms set; hiding does the reverse. Both animated paths call bindView at the end so the
	 * final state matches the data.
	 */
	private void setVisibilityBiddingSpan(boolean show, boolean useAnimation) {
		if (show) {
			if (useAnimation) {
				AnimatorSet set = new AnimatorSet();
				ObjectAnimator fadeInBiddingSet = ObjectAnimator.ofFloat(biddingSpan, View.ALPHA, 1);
				ObjectAnimator fadeInBiddingList = ObjectAnimator.ofFloat(bidderList, View.ALPHA, 1);
				ObjectAnimator fadeOutAgentCard = ObjectAnimator.ofFloat(cardList, View.ALPHA, 0);
				ObjectAnimator fadeOutAgentCardLabel = ObjectAnimator.ofFloat(agentCardLable, View.ALPHA, 0);
				ObjectAnimator fadeOutOfficeCard = ObjectAnimator.ofFloat(officeCardList, View.ALPHA, 0);
				ObjectAnimator fadeOutOfficeCardLabel = ObjectAnimator.ofFloat(officeCardLable, View.ALPHA, 0);
				AnimatorSet playset = new AnimatorSet();
				playset.play(fadeOutAgentCard)
					.with(fadeOutAgentCardLabel)
					.with(fadeOutOfficeCard)
					.with(fadeOutOfficeCardLabel);
				// When the fade-out ends, the bidding views are made visible at alpha 0 so the
				// following fade-in starts from nothing.
				playset.addListener(new AnimatorUtils.SimpleAnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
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
				set.play(fadeInBiddingSet).with(fadeInBiddingList).after(playset);
				set.setDuration(200);
				set.setInterpolator(new AccelerateInterpolator());
				set.addListener(new AnimatorUtils.SimpleAnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						// The sponsor pager is faded out only after the bidding views are fully
						// in.
						sponsorPager.animate().alpha(0).setDuration(300).start();
						bindView();
					}
				});
				set.start();
			} else {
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
			if (useAnimation) {
				AnimatorSet set = new AnimatorSet();
				ObjectAnimator fadeOutBiddingSpan = ObjectAnimator.ofFloat(biddingSpan, View.ALPHA, 0);
				ObjectAnimator fadeOutBidderList = ObjectAnimator.ofFloat(bidderList, View.ALPHA, 0);
				ObjectAnimator fadeInAgentCardList = ObjectAnimator.ofFloat(cardList, View.ALPHA, 1);
				ObjectAnimator fadeInAgentCardListLabel = ObjectAnimator.ofFloat(agentCardLable, View.ALPHA, 1);
				ObjectAnimator fadeInOfficeCardList = ObjectAnimator.ofFloat(officeCardList, View.ALPHA, 1);
				ObjectAnimator fadeInOfficeCardListLabel = ObjectAnimator.ofFloat(officeCardLable, View.ALPHA, 1);
				AnimatorSet playAfter = new AnimatorSet();
				playAfter.play(fadeOutBiddingSpan).with(fadeOutBidderList);
				playAfter.addListener(new AnimatorUtils.SimpleAnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						biddingSpan.setVisibility(View.GONE);
						bidderList.setVisibility(View.GONE);
					}
				});
				set.play(fadeInAgentCardList)
					.with(fadeInAgentCardListLabel)
					.with(fadeInOfficeCardList)
					.with(fadeInOfficeCardListLabel)
					.after(playAfter);
				set.setDuration(200);
				set.setInterpolator(new AccelerateInterpolator());
				set.addListener(new AnimatorUtils.SimpleAnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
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
					public void onAnimationEnd(Animator animation) {
						bindView();
					}

				});
				set.start();
			} else {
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

				// The bidder list is disabled as well as hidden so no tap can start a bidder
				// confirmation.
				bidderList.setEnabled(false);
				bidderList.setAlpha(0);
				bidderList.setVisibility(View.GONE);
				biddingSpan.setAlpha(0);
				biddingSpan.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Updates the countdown and the bidder count label; the label gains a plural "s" only for more
	 * than one bidder, so 3 bidders reads "3 bidder" plus "s".
	 */
	private void bindBiddingInfo() {
		try {
			if (biddingInfo != null) {
				biddingRemainTime.setTime(biddingInfo.getTimeRemain());
				if (biddingInfo.getBidderList() != null && !biddingInfo.getBidderList().isEmpty()) {
					bidderNumber.setText(String.valueOf(biddingInfo.getBidderList().size()));
					bidderNumber.append(" ");
					bidderNumber.append(getString(R.string.string_bidder));
					if (biddingInfo.getBidderList().size() > 1) {
						bidderNumber.append("s");
					}
				} else {
					bidderNumber.setText("0 ");
					bidderNumber.append(getString(R.string.string_bidder));
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when the agent share is flagged and the selected sponsors sum below the agent value.
	 * With an agent value of 40, a sum of 40 or more makes the agent card unnecessary, while 39
	 * still requires it.
	 */
	private boolean isAgentPaymentRequired() {
		if (paymentOption != null && paymentOption.isAgentPaymentRequired()) {
			List<SponsorCoupon> selectedSponsor = sponsorAdapter.getSelectedSponsor();
			if (selectedSponsor == null || selectedSponsor.isEmpty()) {
				return true;
			} else {
				double sum = 0;
				for (SponsorCoupon s : selectedSponsor) {
					if (s.getTypeSponsor() == 1) {
						if (s.getCouponCodes() != null) {
							for (ReferalInfo r : s.getCouponCodes()) {
								sum += r.getValue();
							}
						}
					} else {
						sum += s.getValue();
					}
				}
				return !(sum >= paymentOption.getAgentValue());
			}
		}
		return false;
	}

	/**
	 * Unlike the agent check, this compares the sponsor sum with the whole order value. With a
	 * total of 100, a sum of 60 still requires an office card even if the office share is only 60.
	 */
	private boolean isOfficeRequired() {
		if (paymentOption != null && paymentOption.isOfficePaymentRequired()) {
			List<SponsorCoupon> selectedSponsor = sponsorAdapter.getSelectedSponsor();
			if (selectedSponsor == null || selectedSponsor.isEmpty()) {
				return true;
			} else {
				double sum = 0;
				for (SponsorCoupon s : selectedSponsor) {
					if (s.getTypeSponsor() == 1) {
						if (s.getCouponCodes() != null) {
							for (ReferalInfo r : s.getCouponCodes()) {
								sum += r.getValue();
							}
						}
					} else {
						sum += s.getValue();
					}
				}
				return !(sum >= paymentOption.getValue());
			}
		}
		return false;
	}

	/**
	 * Checks that every still-required card is chosen, then pays. A new card, with a blank id, or
	 * paying with no card at all goes straight to the request; otherwise a confirmation dialog
	 * first shows the amount left after sponsors.
	 */
	private void doSubmitPaynow(final CreditCard agentCard, final CreditCard officeCard) {
		if (isAgentPaymentRequired()) {
			if (agentCard == null) {
				ToastUtils.showShortToast(getActivity(), R.string.message_Select_your_card);
				return;
			}
		}
		if (isOfficeRequired()) {
			if (officeCard == null) {
				ToastUtils.showShortToast(getActivity(), R.string.message_Select_Office_card);
				return;
			}
		}

		final ArrayList<String> sponsorIds = sponsorAdapter.getSponsorIds();
		final List<String> couponCodes = sponsorAdapter.getCouponIds();
		// Both cards null happens when sponsors cover everything, as in the coupon confirmation
		// dialog, so no purchase dialog is needed.
		if ((isNewCard(agentCard) || isNewCard(officeCard)) || (agentCard == null && officeCard == null)) {
			startRequest(agentCard, officeCard, sponsorIds, couponCodes);
		} else {
			List<SponsorCoupon> selectedSponsor = sponsorAdapter.getSelectedSponsor();
			double sum = 0;
			if (selectedSponsor != null && !selectedSponsor.isEmpty()) {
				for (SponsorCoupon s : selectedSponsor) {
					if (s.getTypeSponsor() == 1) {
						if (s.getCouponCodes() != null) {
							for (ReferalInfo r : s.getCouponCodes()) {
								sum += r.getValue();
							}
						}
					} else {
						sum += s.getValue();
					}
				}
			}
			// Sums each required share and subtracts the sponsor total, clamped at zero below.
			// Agent 40 and office 60 both required with sponsors of 30 gives 70; sponsors of 120
			// gives 0.
			final double payingValue = ((paymentOption.isAgentPaymentRequired() ? paymentOption.getAgentValue() : 0)
				+ (paymentOption.isOfficePaymentRequired() ? paymentOption.getOfficeValue() : 0)) - sum;
			new PurchaseConfirmDialog(getActivity(), officeCard, agentCard, Math.max(payingValue, 0)) {
				@Override
				protected void onPayConfirmed() {
					startRequest(agentCard, officeCard, sponsorIds, couponCodes);
				}

				@Override
				protected void onPayDenined() {

				}
			}.show();
		}
	}

	/**
	 * Sends the payment. Orders waiting for a sponsor use the co-marketer request without sponsor
	 * or coupon lists. Both variants remove sponsors and coupons that the server reports as
	 * removed, refresh the agent cards, rebind on failure and finish the flow on success.
	 */
	private void startRequest(CreditCard agentCard, CreditCard officeCard, ArrayList<String> sponsorIds, List<String> couponCodes) {
		if (detail.getStatus() == OrderStatusMessageFactory.WAITING_FOR_SPONSOR) {
			new RequestPostPaynowWaitingCoMarketer(getActivity(), paymentOption.getId(), agentCard, officeCard) {

				@Override
				public void onSponsorRemoved(String[] removedSponsors) {
					if (removedSponsors != null) {
						removeSponsor(removedSponsors);
					}
				}

				@Override
				public void onCouponRemoved(String[] removedCoupons) {
					if (removedCoupons != null) {
						removeCouponCode(removedCoupons);
					}
				}


				@Override
				public void onCreditCardUpdated() {
					if (cardAdapter != null) {
						cardAdapter.notifyDataSetChanged();
					}
				}

				@Override
				protected void onFail(int httpResponseCode, int errorCode) {
					super.onFail(httpResponseCode, errorCode);
					bindView();
				}

				@Override
				protected void onSuccess(String s) {
					super.onSuccess(s);
					onPaymentCompleted();
				}
			}.executeRequest();
		} else {
			new RequestPostPaynow(getActivity(), paymentOption.getId(), agentCard, officeCard, sponsorIds, couponCodes) {

				@Override
				public void onSponsorRemoved(String[] removedSponsors) {
					if (removedSponsors != null) {
						removeSponsor(removedSponsors);
					}
				}

				@Override
				public void onCouponRemoved(String[] removedCoupons) {
					if (removedCoupons != null) {
						removeCouponCode(removedCoupons);
					}
				}

				@Override
				public void onCreditCardUpdated() {
					if (cardAdapter != null) {
						cardAdapter.notifyDataSetChanged();
					}
				}

				@Override
				protected void onFail(int httpResponseCode, int errorCode) {
					super.onFail(httpResponseCode, errorCode);
					bindView();
				}

				@Override
				protected void onSuccess(String s) {
					super.onSuccess(s);
					onPaymentCompleted();
				}
			}.executeRequest();
		}
	}

	/**
	 * Shows the completion screen for this order code, closes the current activity, clears the
	 * saved sponsor selection and stores 0 under the order-list cache time key.
	 */
	private void onPaymentCompleted() {
		ToastUtils.showShortToast(getActivity(), R.string.message_Payment_successful);
		startActivity(new Intent(getActivity(),
			ActivityOrderCompletedSuccessful.class)
			.putExtra("code", paymentOption.getCode()));
		getActivity().finish();
		PaynowSelection.finish(paymentOption.getId());
		SharedPrefUtil.saveLong(getContext(), "KEY_TIME_CACHED_ORDER_LIST", 0);
	}

	/**
	 * A card counts as new when it is present but has no card id yet.
	 */
	public boolean isNewCard(CreditCard card) {
		return card != null && StringUtils.isBlankOrNull(card.getCardId());
	}

	/**
	 * Starts a bidding session for this payment option; on success the countdown begins and the
	 * bidding views animate in.
	 */
	public void startBid() {
		getParentActivity().postScrollToBottom(sponsorPager);
		new RequestPostStartBidding(getActivity(), paymentOption.getId()) {
			@Override
			protected void onSuccess(BiddingInfo result) {
				super.onSuccess(result);
				biddingInfo = result;
				startBiddingCountdown();
				setVisibilityBiddingSpan(true, true);
			}
		}.executeRequest();
	}

	/**
	 * Toggles a sponsor. Deselecting saves the new selection and rebinds at once. A coupon-type
	 * sponsor is selected directly and confirmed, while any other type is confirmed in a web view
	 * first, with the result handled in onActivityResult. Any card selection is cleared in all
	 * cases because the amounts may have changed.
	 */
	public void onSponsorClick(final SponsorCoupon item) {
		if (item.isSelected()) {
			item.setSelected(false);
			PaynowSelection.save(paymentOption.getId(),
				sponsorAdapter.getSponsorIds(),
				sponsorAdapter.getAppliedCoupon(),
				sponsorAdapter.getInvitationItem());
			bindView();
		} else {
			if (item.getTypeSponsor() == 1) {
				item.setSelected(true);
				onSponsorSeletedConfirm(item);
			} else {
				Intent intent = new Intent(getActivity(), WebViewActivity.class)
					.putExtra("url", item.getWebsite())
					.putExtra("confirmMessage", getString(R.string.string_APPLY)
						+ " " + StringUtils.getMoneyFormat(item.getValue()));
				intent.putExtra("sponsorId", item.getId());
				startActivityForResult(intent, REQUEST_CONFIRM_SPONSOR);
			}
		}
		cardAdapter.clearSelection();
		officeCardAdapter.clearSelection();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The web view returns the sponsor id it was given; the matching sponsor is selected and
		// then run through the same confirmation as a coupon.
		if (requestCode == REQUEST_CONFIRM_SPONSOR) {
			if (resultCode == Activity.RESULT_OK) {
				String sponsorId = data.getStringExtra("sponsorId");
				for (SponsorCoupon s : sponsorData) {
					if (StringUtils.equalsIgnoreCase(s.getId(), sponsorId)) {
						s.setSelected(true);
						onSponsorSeletedConfirm(s);
						break;
					}
				}
			}
		} else if (requestCode == REQUEST_CONFIRM_BIDDING) {
			if (resultCode == Activity.RESULT_OK) {
				// Ends the bidding with the chosen bidder. A returned status of 0 closes the
				// activity; otherwise the new payment option replaces the current one and the view
				// is rebound.
				final Bidder bidder = (Bidder) data.getSerializableExtra("bidder");
				new RequestPutEndBidding(getActivity(), paymentOption.getId(), bidder.getBiddingId()) {
					@Override
					protected void onSuccess(PaymentOption paymentOption) {
						super.onSuccess(paymentOption);
						if (paymentOption.getStatus() == 0) {
							getActivity().finish();
						} else {
							TabOrderPaynowFragment.this.paymentOption = paymentOption;
							onBiddingEnded(bidder);
							bindView();
						}
					}
				}.executeRequest();
			}
		}
	}

	/**
	 * Sums the selected sponsors and saves the selection under the payment option id, so it can be
	 * restored by bindSponsorSelection after a reload.
	 */
	private void onSponsorSeletedConfirm(final SponsorCoupon sponsorCoupon) {
		List<SponsorCoupon> selectedSponsor = sponsorAdapter.getSelectedSponsor();
		if (selectedSponsor != null) {
			double sum = 0;
			for (SponsorCoupon s : selectedSponsor) {
				if (s.getTypeSponsor() == 1) {
					if (s.getCouponCodes() != null) {
						for (ReferalInfo r : s.getCouponCodes()) {
							sum += r.getValue();
						}
					}
				} else {
					sum += s.getValue();
				}
			}
			PaynowSelection.save(paymentOption.getId(),
				sponsorAdapter.getSponsorIds(),
				sponsorAdapter.getAppliedCoupon(),
				sponsorAdapter.getInvitationItem());
			// Coupon value reaching or passing the order total asks for confirmation; a lower
			// value goes on with no dialog.
			if (sum >= paymentOption.getValue()) {
				YesNoDialog confirm = new YesNoDialog(getActivity(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Yes pays at once with no cards. No undoes the last step: the coupon-type
						// sponsor loses its first code, any other sponsor is deselected.
						if (which == 1) {
							doSubmitPaynow(null, null);
						} else {
							if (sponsorCoupon.getTypeSponsor() == 1) {
								try {
									ArrayList<ReferalInfo> codes = sponsorCoupon.getCouponCodes();
									if (codes != null) {
										if (codes.size() > 0) {
											codes.remove(0);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								sponsorCoupon.setSelected(false);
							}
							bindView();
						}
						dialog.dismiss();
					}
				});
				// Dismissing the dialog without choosing deselects the sponsor, whatever its type.
				confirm.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						sponsorCoupon.setSelected(false);
						bindView();
					}
				});

				// Lists each applied coupon code and each selected sponsor with its formatted
				// value, joined by commas, for the confirmation message.
				StringBuilder builder = new StringBuilder();
				for (SponsorCoupon s : selectedSponsor) {
					if (s.getTypeSponsor() == 1) {
						if (s.getCouponCodes() != null) {
							for (ReferalInfo r : s.getCouponCodes()) {
								if (builder.length() != 0) {
									builder.append(", ");
								}
								builder.append(StringUtils.getMoneyFormat(r.getValue()))
									.append(" coupon ")
									.append(r.getCode());
							}
						}
					} else {
						if (builder.length() != 0) {
							builder.append(", ");
						}
						builder.append(StringUtils.getMoneyFormat(s.getValue()))
							.append(" ")
							.append(s.getName());
					}
				}

				confirm.getMessage().setText(getString(R.string.message_Proceed_with_Coupon_format, builder));
				confirm.getYesButton().setText(R.string.string_Yes);
				confirm.getNoButton().setText(R.string.string_No);
				confirm.show();
			}
		}
		// Runs whether or not the dialog was shown, so the totals reflect the new selection at
		// once.
		bindView();
	}

	/**
	 * Pager adapter built from sponsorData: the bidding-type entry is filtered out once bidding
	 * has ended or a bidder was chosen. Its selection helpers feed the totals and the payment
	 * request.
	 */
	private class SponsorAdapter extends FragmentStatePagerAdapter {
		private List<SponsorCoupon> items;

		public SponsorAdapter(FragmentManager fm) {
			super(fm);
			buildData();
		}

		/**
		 * The page list is rebuilt before the base class is told, so getCount and getItem see the
		 * new list.
		 */
		@Override
		public void notifyDataSetChanged() {
			buildData();
			super.notifyDataSetChanged();
		}

		/**
		 * Reuses one list instance, cleared each time; with no payment option or sponsor data it
		 * stays empty.
		 */
		private void buildData() {
			if (items == null) {
				items = new ArrayList<>();
			}
			items.clear();
			if (paymentOption != null && sponsorData != null) {
				for (SponsorCoupon s : sponsorData) {
					if (s.getTypeSponsor() != 3) {
						items.add(s);
					} else {
						// the bidding page is offered only while no bidding has finished or been won
						if (!isBiddingExpired() && StringUtils.isBlankOrNull(paymentOption.getBidderName())) {
							items.add(s);
						}
					}
				}
			}
		}

		public List<SponsorCoupon> getSelectedSponsor() {
			if (items == null) {
				return null;
			}
			List<SponsorCoupon> list = new ArrayList<>();
			for (SponsorCoupon item : items) {
				if (item != null && item.isSelected()) {
					list.add(item);
				}
			}
			return list;
		}

		/**
		 * Only sponsors of type 0 count as sponsor ids; coupon codes go through getCouponIds and
		 * invitations are not sent.
		 */
		public ArrayList<String> getSponsorIds() {
			if (items == null) {
				return null;
			}
			ArrayList<String> ids = new ArrayList<>();
			for (SponsorCoupon item : items) {
				if (item != null && item.isSelected() && item.getTypeSponsor() == 0) {
					ids.add(item.getId());
				}
			}
			return ids;
		}

		/**
		 * Takes the codes of the first selected coupon-type sponsor only, then stops.
		 */
		public List<String> getCouponIds() {
			if (items == null) {
				return null;
			}
			List<String> ids = new ArrayList<>();
			for (SponsorCoupon item : items) {
				if (item != null && item.isSelected() && item.getTypeSponsor() == 1) {
					List<ReferalInfo> codes = item.getCouponCodes();
					if (codes != null) {
						for (ReferalInfo code : codes) {
							ids.add(code.getCode());
						}
					}
					break;
				}
			}
			return ids;
		}

		/**
		 * Returns the first invitation-type sponsor whether or not it is selected.
		 */
		public SponsorCoupon getInvitationItem() {
			if (items == null) {
				return null;
			}
			for (SponsorCoupon item : items) {
				if (item.getTypeSponsor() == 2) {
					return item;
				}
			}
			return null;
		}

		public ArrayList<ReferalInfo> getAppliedCoupon() {
			if (items == null) {
				return null;
			}
			for (SponsorCoupon s : items) {
				if (s != null && s.isSelected() && s.getTypeSponsor() == 1) {
					return s.getCouponCodes();
				}
			}
			return null;
		}

		@Override
		public int getCount() {
			if (items == null) {
				return 0;
			}
			return items.size();
		}

		/**
		 * Each sponsor type maps to its own page fragment; the bidding page takes no data, and an
		 * unknown type returns null.
		 */
		@Override
		public Fragment getItem(int position) {
			SponsorCoupon item = items.get(position);
			switch (item.getTypeSponsor()) {
				case 0: {
					SponsorPage1Fragment f = new SponsorPage1Fragment();
					f.setData(item);
					return f;
				}
				case 1: {
					SponsorCodeInputPageFragment f = new SponsorCodeInputPageFragment();
					f.setData(item);
					return f;
				}
				case 2: {
					SponsorInvitationPageFragment f = new SponsorInvitationPageFragment();
					f.setData(item);
					return f;
				}
				case 3: {
					return new SponsorBiddingPageFragment();
				}
			}
			return null;
		}


		/**
		 * Reporting every page as gone makes the pager recreate all pages on each
		 * notifyDataSetChanged, so removed or reordered sponsors never keep an old page.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	private void startBiddingCountdown() {
		if (biddingInfo != null) {
			// The remaining time is cut down to whole seconds and one second added, so 12345 ms
			// becomes 13000 ms and ticks fall on whole seconds.
			timer = new CountDownTimer(biddingInfo.getTimeRemain() / 1000 * 1000 + 1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// A detached fragment stops the timer, because every step below needs the
					// activity.
					if (getActivity() == null) {
						cancel();
						return;
					}
					if (!isDisplay) {
						return;
					}
					if (biddingInfo != null) {
						if (!biddingInfo.isExpired()) {
							bindBiddingInfo();
							// Polls the bidder list at most once every 5 seconds even though ticks
							// come every second.
							if (System.currentTimeMillis() - lastTimeRefreshBiddingList >= 5000) {
								refreshBidding(false);
							}
						} else {
							// Expiry reported by a refresh ends the bidding before the timer runs
							// out.
							onBiddingEnded(null);
							cancel();
						}
					}
				}

				@Override
				public void onFinish() {
					onBiddingEnded(null);
				}
			};
			timer.start();
		}
	}

	/**
	 * Fetches the bidding state for the order. With bidding info already held, only the bidders
	 * and the expiry flag are updated in place, which keeps the running countdown. Otherwise the
	 * result is adopted, the countdown starts if it is still open, and the whole view is rebound.
	 */
	private void refreshBidding(boolean showLoadingDialog) {
		// Stamped before sending, so the tick throttle counts from the request and not from its
		// response.
		lastTimeRefreshBiddingList = System.currentTimeMillis();
		final RequestGetBiddingInfo biddingRequest = new RequestGetBiddingInfo(getActivity(), detail.getOrderId()) {
			@Override
			protected void onSuccess(BiddingInfo info) {
				super.onSuccess(info);
				if (info != null) {
					if (biddingInfo != null) {
						biddingInfo.setBidderList(info.getBidderList());
						biddingInfo.setIsExpired(info.isExpired());
						bidderAdapter.setData(biddingInfo.getBidderList());
						bidderAdapter.notifyDataSetChanged();
						bindBiddingInfo();
					} else {
						biddingInfo = info;
						if (!info.isExpired()) {
							startBiddingCountdown();
						}
						bindView();
					}
				}
			}
		};
		if (!showLoadingDialog) {
			biddingRequest.disableWaitingDialog();
		}
		biddingRequest.executeRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fragment_order_payment_bidder_cancel:
				YesNoDialog confirm = new YesNoDialog(getActivity(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Which value 1 is the yes answer; the timer stops before the request so
						// no tick can refresh a bidding being cancelled.
						if (which == 1) {
							if (timer != null) {
								timer.cancel();
							}
							new RequestDeleteCancelBidding(getActivity(), detail.getOrderId()) {
								@Override
								protected void onSuccess(String s) {
									super.onSuccess(s);
									// Clearing the info makes bindView fall back to the sponsor
									// pages.
									biddingInfo = null;
									setVisibilityBiddingSpan(false, true);
								}
							}.executeRequest();
						}
						dialog.dismiss();
					}
				});
				confirm.getMessage().setText(R.string.message_Cancel_Bidding);
				confirm.getYesButton().setText(R.string.string_Yes);
				confirm.getNoButton().setText(R.string.string_No);
				confirm.show();
				break;
			case R.id.fragment_order_payment_bidder_refresh:
				refreshBidding(true);
				break;
		}

	}

	/**
	 * Searches the raw sponsor list, not the filtered pages, for the first coupon-type sponsor.
	 */
	public SponsorCoupon getCouponCodeItem() {
		if (sponsorData != null) {
			for (SponsorCoupon s : sponsorData) {
				if (s.getTypeSponsor() == 1) {
					return s;
				}
			}
		}
		return null;
	}

	/**
	 * Agent amount left after sponsors, with the same rule as bindView: 0 once the sum reaches the
	 * agent value, otherwise the difference. Any failure, such as a missing payment option,
	 * returns 0.
	 */
	public double getPayValue() {
		try {
			if (sponsorAdapter.getCount() == 0) {
				return paymentOption.getAgentValue();
			} else {
				List<SponsorCoupon> selectedSponsor = sponsorAdapter.getSelectedSponsor();
				if (selectedSponsor == null || selectedSponsor.isEmpty()) {
					return paymentOption.getAgentValue();
				} else {
					double sum = 0;
					for (SponsorCoupon s : selectedSponsor) {
						if (s.getTypeSponsor() == 1) {
							if (s.getCouponCodes() != null) {
								for (ReferalInfo r : s.getCouponCodes()) {
									sum += r.getValue();
								}
							}
						} else {
							sum += s.getValue();
						}
					}
					if (sum >= paymentOption.getValue()) {
						return 0;
					} else if (sum >= paymentOption.getAgentValue()) {
						return 0;
					} else {
						return paymentOption.getAgentValue() - sum;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Saves the selection, then follows the order status the invitation returns: waiting only for
	 * the sponsor completes the payment flow, while waiting for sponsor and agent reloads the
	 * payment option so the agent can still pay their share.
	 */
	public void onPaymentInvitationSent(SponsorInvitation invitation) {
		PaynowSelection.save(paymentOption.getId(),
			sponsorAdapter.getSponsorIds(),
			sponsorAdapter.getAppliedCoupon(),
			sponsorAdapter.getInvitationItem());
		if (invitation != null) {
			if (invitation.getOrderStatus() == OrderStatusMessageFactory.WAITING_FOR_SPONSOR) {
				onPaymentCompleted();
			} else if (invitation.getOrderStatus() == OrderStatusMessageFactory.WAITING_FOR_SPONSOR_AND_AGENT) {
				new RequestGetPaymentOption(getActivity(), paymentOption.getId()) {
					@Override
					protected void onSuccess(PaymentOption paymentOption) {
						super.onSuccess(paymentOption);
						try {
							TabOrderPaynowFragment.this.paymentOption = paymentOption;
							TabOrderPaynowFragment.this.bindView();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}.executeRequest();

			}
		}
	}

	/**
	 * Asks the server for the current invitation state and merges the returned sponsors like
	 * reloadSponsor; on failure the pages are rebuilt from the list already held.
	 */
	public void checkInvitation() {
		new RequestGetCheckSponsorInvitation(getActivity(), paymentOption.getId()) {

			@Override
			protected void onSuccess(List<SponsorCoupon> result) {
				super.onSuccess(result);
				updateSponsorData(result);
			}

			@Override
			protected void onFail(int httpResponseCode, int errorCode) {
				super.onFail(httpResponseCode, errorCode);
				sponsorPager.setAdapter(sponsorAdapter);
				bindView();
			}
		}.executeRequest();
	}
}
