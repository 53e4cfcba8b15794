/*
 * Shows the info tab of one order. It inflates the layout, reads an OrderDetail from the fragment
 * arguments in onActivityCreated, and fills the views in bindView. The views must exist before
 * binding, so onCreateView runs first; onActivityCreated then builds the adapters and calls
 * bindView. The shared detail field feeds every handler: voice note playback through
 * VoicePlayerController objects kept in the play buttons' tags, rating requests, the S811 code
 * dialog, and clicks on deductions and marketing tools that open dialogs, send server requests or
 * start editor activities. A flyer editor result comes back through onActivityResult and updates
 * the matching tool in place.
 */
package com.jalveria.android.agentapp.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalveria.android.agentapp.CallCaptureEditActivity;
import com.jalveria.android.agentapp.FlyerEditActivity;
import com.jalveria.android.agentapp.FullScreenImageActivity;
import com.jalveria.android.agentapp.QrCodeEditorActivity;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.AbsBaseAdapter;
import com.jalveria.android.agentapp.adapter.AdsProductInfoAdapter;
import com.jalveria.android.agentapp.adapter.AttachmentThumbnailAdapter;
import com.jalveria.android.agentapp.adapter.SignItemAdapter;
import com.jalveria.android.agentapp.dialog.DialogAdsProductsDetail;
import com.jalveria.android.agentapp.dialog.OderDetailS811CodeInputDialog;
import com.jalveria.android.agentapp.dialog.SponsorInfoDialog;
import com.jalveria.android.agentapp.dialog.YesNoDialog;
import com.jalveria.android.agentapp.entity.AdditionalDeduction;
import com.jalveria.android.agentapp.entity.AdsProduct;
import com.jalveria.android.agentapp.entity.Attachment;
import com.jalveria.android.agentapp.entity.AttachmentItem;
import com.jalveria.android.agentapp.entity.CallCaptureDetail;
import com.jalveria.android.agentapp.entity.IBaseOrderDetailItemObject;
import com.jalveria.android.agentapp.entity.Installer;
import com.jalveria.android.agentapp.entity.MarketingTool;
import com.jalveria.android.agentapp.entity.OrderDetail;
import com.jalveria.android.agentapp.entity.QrCodeDetail;
import com.jalveria.android.agentapp.entity.SignItem;
import com.jalveria.android.agentapp.service.request.RequestGetCallCaptureDetail;
import com.jalveria.android.agentapp.service.request.RequestGetQrCodeDetail;
import com.jalveria.android.agentapp.service.request.RequestPostRateOrder;
import com.jalveria.android.agentapp.service.request.RequestPostRemindSponsorInvitation;
import com.jalveria.android.agentapp.utils.MarketingToolUtils;
import com.jalveria.android.agentapp.utils.OrderStatusMessageFactory;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;
import com.jalveria.android.agentapp.utils.VoicePlayerController;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;
import com.jalveria.android.agentapp.view.FlatListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnClickListener so the two voice play buttons and the S811 button share one onClick,
 * which switches on the view id.
 */
public class TabOrderInfoFragment extends OrderDetailBaseTab implements View.OnClickListener {
	/**
	 * Request codes for editor activities started from marketing tool clicks. onActivityResult
	 * compares the returned code against them, and only REQUEST_INPUT_FLYER results change any
	 * state here.
	 */
	private static final int REQUEST_INPUT_SCANBOARD = 1002;
	private static final int REQUEST_INPUT_CALLCAPTURE = 1003;
	private static final int REQUEST_INPUT_FLYER = 1004;
	private static final int REQUEST_VIRTUAL_OPEN_HOUSE = 1005;

	/**
	 * The order shown by this tab, read from the "data" argument in onActivityCreated. It stays
	 * null if that argument is missing, and bindView then leaves the views untouched.
	 */
	private OrderDetail detail;
	private TextView schedule;
	private TextView textNote;
	private TextView completedTextNote;
	private FlatListView itemList;
	private View itemLabel;
	private TextView orderCost;
	private TextView orderCode;
	private SeekBar voiceNoteSeekbar;
	private TextView orderVoicePlaybackButton;
	private BaseImageView inscomLogo;
	private TextView inscomName;
	private TextView inscomPhone;
	private FlatListView additionalDedutionList;
	private FlatListView adsProductList;
	private View adsProductSpan;
	private View contentView;
	private TextView installerScheduleStatus;
	private TextView completeDate;
	private TextView installerName;
	/**
	 * signAdapter lists order items, new items, the zone fee and missing items. additionAdapter
	 * lists additional deductions followed by marketing tools, so its click handler tells them
	 * apart by runtime type.
	 */
	private SignItemAdapter signAdapter;
	private SignItemAdapter additionAdapter;
	private SeekBar installerVoiceNoteSeekbar;
	/**
	 * Each play button's tag holds its VoicePlayerController once the button has been tapped;
	 * onClick, bindView and onDestroy all read the controller back from there.
	 */
	private TextView installerVoiceNotePlayButton;
	private View voiceNoteSpan;
	private View completedVoiceNoteSpan;
	/**
	 * Horizontal strip of installer attachment thumbnails, filled in bindView only for completed
	 * orders.
	 */
	private RecyclerView completedAttachment;
	private AttachmentThumbnailAdapter installerAttachmentAdapter;
	private RatingBar comletedRatting;
	private View rattingLable;
	private View s811Button;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		contentView = inflater.inflate(R.layout.fragment_tab_info_order_view_layout, container, false);

		orderCode = contentView.findViewById(R.id.fragment_tab_info_order_code);
		orderCost = contentView.findViewById(R.id.fragment_tab_info_order_cost);
		itemList = contentView.findViewById(R.id.fragment_tab_info_order_item_list);
		itemLabel = contentView.findViewById(R.id.fragment_tab_info_order_item_label);
		additionalDedutionList = contentView.findViewById(R.id.fragment_tab_info_order_additionalDeduction_list);
		schedule = contentView.findViewById(R.id.fragment_tab_info_order_schedule);
		textNote = contentView.findViewById(R.id.fragment_tab_info_order_text_note);
		voiceNoteSpan = contentView.findViewById(R.id.fragment_tab_info_order_voice_note_span);
		voiceNoteSeekbar = contentView.findViewById(R.id.fragment_tab_info_order_voice_note);
		// Both seek bars are disabled so the user cannot drag them; each bar is handed to the
		// VoicePlayerController built for its button in onClick.
		voiceNoteSeekbar.setEnabled(false);
		orderVoicePlaybackButton = contentView.findViewById(R.id.fragment_tab_info_order_voice_note_play_button);
		inscomLogo = contentView.findViewById(R.id.fragment_tab_info_order_inscom_thumbnail);
		inscomName = contentView.findViewById(R.id.fragment_tab_info_order_inscom_name);
		inscomPhone = contentView.findViewById(R.id.fragment_tab_info_order_inscom_number);
		adsProductSpan = contentView.findViewById(R.id.fragment_tab_info_ads_products);
		adsProductList = contentView.findViewById(R.id.fragment_tab_info_ads_products_list);
		// The position indexes straight into detail.getAdsProducts() because bindView gives the
		// adapter that same list. detail is read at click time, after onActivityCreated has set
		// it.
		adsProductList.setOnItemClickListener((parent, view, position) -> {
			DialogAdsProductsDetail dialog = new DialogAdsProductsDetail(getActivity(), detail.getAdsProducts().get(position));
			dialog.show();
		});
		installerScheduleStatus = contentView.findViewById(R.id.fragment_tab_info_order_installer_schedule_status);
		completeDate = contentView.findViewById(R.id.fragment_tab_info_order_complete_date);
		installerName = contentView.findViewById(R.id.fragment_tab_info_order_instaler_name);
		completedTextNote = contentView.findViewById(R.id.fragment_tab_info_order_installer_note);
		completedVoiceNoteSpan = contentView.findViewById(R.id.fragment_tab_info_installer_voice_note_span);
		installerVoiceNoteSeekbar = contentView.findViewById(R.id.fragment_tab_info_installer_voice_note);
		installerVoiceNoteSeekbar.setEnabled(false);
		installerVoiceNotePlayButton = contentView.findViewById(R.id.fragment_tab_info_installer_voice_note_play_button);
		completedAttachment = contentView.findViewById(R.id.fragment_tab_info_order_installer_attach_thumbnail);
		completedAttachment.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

		rattingLable = contentView.findViewById(R.id.fragment_tab_info_order_installer_ratting_lable);
		comletedRatting = contentView.findViewById(R.id.fragment_tab_info_order_installer_ratting);
		comletedRatting.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Only user touches send a rating. The rating set in bindView and the setRating
				// call below reach this listener with fromUser false, so they do not call
				// doRateOrder again.
				if (fromUser) {
					// Truncates to whole stars: a touch at 3.5 becomes 3.0 before it is shown and
					// sent.
					rating = (int) rating;
					ratingBar.setRating(rating);
					doRateOrder(rating);
				}
			}
		});
		s811Button = contentView.findViewById(R.id.fragment_tab_info_order_s811_code_button);

		// All three clickable views route to onClick below.
		orderVoicePlaybackButton.setOnClickListener(this);
		installerVoiceNotePlayButton.setOnClickListener(this);
		s811Button.setOnClickListener(this);
		return contentView;
	}

	/**
	 * Posts the given rating for the current order id. The success override adds nothing beyond
	 * the base class handling.
	 */
	protected void doRateOrder(float rating) {
		RequestPostRateOrder request = new RequestPostRateOrder(getActivity(), detail.getOrderId(), rating) {
			@Override
			protected void onSuccess(String content) {
				super.onSuccess(content);
			}
		};
		request.executeRequest();
	}

	@Override
	public void onDestroy() {
		// Stops any playback started from either button so a voice note does not keep playing
		// after the fragment is destroyed. A tag is only set on a button's first tap, hence the
		// null checks.
		try {
		if (installerVoiceNotePlayButton.getTag() != null) {
			((VoicePlayerController) installerVoiceNotePlayButton.getTag()).stop();
		}
		if (orderVoicePlaybackButton.getTag() != null) {
			((VoicePlayerController) orderVoicePlaybackButton.getTag()).stop();
		}
		
		}catch (Throwable t){
			// Any failure while stopping is logged and swallowed, so super.onDestroy still runs.
			t.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		try {
			// Any exception thrown in the branches is caught below and only logged, so a failing
			// click does not crash the screen.
			switch (v.getId()) {
				/**
				 * Handle voice note play button of installer
				 */
				case R.id.fragment_tab_info_installer_voice_note_play_button:
					// A controller already stored in the tag is reused. It is stopped if it is
					// playing or if the button still reads Loading (compared case-insensitively),
					// so a second tap during loading cancels; otherwise playback starts again.
					if (v.getTag() != null && (v.getTag() instanceof VoicePlayerController)) {
						VoicePlayerController ctr = (VoicePlayerController) v.getTag();
						if (ctr.isPlaying() || StringUtils.equalsIgnoreCase(v.getResources().getString(R.string.string_Loading), ((TextView) v).getText().toString())) {
							ctr.stop();
							installerVoiceNotePlayButton.setText(R.string.string_Play);
						} else {
							ctr.start();
							installerVoiceNotePlayButton.setText(R.string.string_Stop);
						}
					} else {
						// First tap: builds a controller for the first installer voice file and
						// the installer seek bar. bindView shows this span only when the voice
						// list is non-empty.
						VoicePlayerController ctr = new VoicePlayerController(detail.getInstallerAttachment().getVoices()[0],
								null,
								installerVoiceNoteSeekbar) {
							// start() shows Loading right after the base start. When the
							// controller later calls onStart, the label switches to Stop and the
							// thumb to the pause icon. Completion and stop both return the button
							// to Play with the play icon.
							@Override
							public void start() {
								super.start();
								installerVoiceNotePlayButton.setText(R.string.string_Loading);
								installerVoiceNoteSeekbar.setThumb(getDrawable(R.drawable.ico_play_green_small));
							}

							@Override
							public void onCompletion(MediaPlayer mp) {
								super.onCompletion(mp);
								installerVoiceNotePlayButton.setText(R.string.string_Play);
								installerVoiceNoteSeekbar.setThumb(getDrawable(R.drawable.ico_play_green_small));
							}

							@Override
							protected void onStop() {
								super.onStop();
								installerVoiceNotePlayButton.setText(R.string.string_Play);
								installerVoiceNoteSeekbar.setThumb(getDrawable(R.drawable.ico_play_green_small));
							}

							@Override
							protected void onStart() {
								installerVoiceNotePlayButton.setText(R.string.string_Stop);
								installerVoiceNoteSeekbar.setThumb(getDrawable(R.drawable.ico_pause_green_small));
							}
						};
						// The controller is stored only after start(), and later taps take the
						// first branch above.
						ctr.start();
						v.setTag(ctr);
					}

					break;
				// Same flow as the installer button, using the order's own voice note and seek
				// bar; this onStart also calls the base onStart.
				case R.id.fragment_tab_info_order_voice_note_play_button:
					if (v.getTag() != null && (v.getTag() instanceof VoicePlayerController)) {
						VoicePlayerController ctr = (VoicePlayerController) v.getTag();
						if (ctr.isPlaying() || StringUtils.equalsIgnoreCase(v.getResources().getString(R.string.string_Loading), ((TextView) v).getText().toString())) {
							ctr.stop();
							orderVoicePlaybackButton.setText(R.string.string_Play);
						} else {
							ctr.start();
							orderVoicePlaybackButton.setText(R.string.string_Stop);
						}
					} else {
						VoicePlayerController ctr = new VoicePlayerController(detail.getVoiceNote(),
								null,
								voiceNoteSeekbar) {
							@Override
							public void start() {
								super.start();
								orderVoicePlaybackButton.setText(R.string.string_Loading);
								voiceNoteSeekbar.setThumb(getDrawable(R.drawable.ico_play_green_small));
							}

							@Override
							public void onCompletion(MediaPlayer mp) {
								super.onCompletion(mp);
								orderVoicePlaybackButton.setText(R.string.string_Play);
								voiceNoteSeekbar.setThumb(getDrawable(R.drawable.ico_play_green_small));
							}

							@Override
							protected void onStop() {
								super.onStop();
								orderVoicePlaybackButton.setText(R.string.string_Play);
								voiceNoteSeekbar.setThumb(getDrawable(R.drawable.ico_play_green_small));
							}

							@Override
							protected void onStart() {
								super.onStart();
								orderVoicePlaybackButton.setText(R.string.string_Stop);
								voiceNoteSeekbar.setThumb(getDrawable(R.drawable.ico_pause_green_small));
							}
						};
						ctr.start();
						v.setTag(ctr);
					}
					break;

				case R.id.fragment_tab_info_order_s811_code_button:
					showS811CodeInput();
					break;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Opens the S811 code input dialog, passing only the order id as its "orderId" argument;
	 * "s811Input" is its tag in the fragment manager.
	 */
	private void showS811CodeInput() {
		Bundle data = new Bundle();
		OderDetailS811CodeInputDialog dialog = new OderDetailS811CodeInputDialog();
		data.putString("orderId", detail.getOrderId());
		dialog.setArguments(data);
		dialog.show(getFragmentManager(), "s811Input");
	}

	/**
	 * Resolves drawables against the activity theme, so getActivity() must be non-null when this
	 * is called.
	 */
	private Drawable getDrawable(int id) {
		return ResourcesCompat.getDrawable(getResources(), id, getActivity().getTheme());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Only a successful flyer edit is handled. The returned id and price are copied onto
			// the flyer tool, which is marked selected, and the additions list redraws. The price
			// falls back to 0 when the extra is missing.
			if (requestCode == REQUEST_INPUT_FLYER) {
				try {
					String id = data.getStringExtra("flyerId");
					double price = data.getDoubleExtra("price", 0);
					// The loop stops at the first tool whose name marks it as a flyer, so at most
					// one tool is updated.
					int size = detail.getMarketingTool().size();
					for (int i = 0; i < size; i++) {
						MarketingTool tool = detail.getMarketingTool().get(i);
						if (MarketingToolUtils.isFlyer(tool.getName())) {
							if (tool instanceof MarketingTool) {
								MarketingTool toor = (MarketingTool) tool;
								toor.setSelected(true);
								toor.setId(id);
								toor.setPrice(price);
								additionAdapter.notifyDataSetChanged();
							}
							break;
						}
					}
				} catch (Exception ex) {
					// A null result intent or a null marketing tool list ends up here and is only
					// logged.
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// A missing arguments bundle throws here and is logged. Either that or a missing
			// "data" entry leaves detail null, and bindView then skips all binding.
			Bundle bundle = getArguments();
			detail = (OrderDetail) bundle.getSerializable("data");

		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		// The adapters are created before bindView because it fills them; they are attached to
		// their lists here with no data yet.
		signAdapter = new SignItemAdapter(getActivity());
		itemList.setAdapter(signAdapter);

		additionAdapter = new SignItemAdapter(getActivity());
		additionalDedutionList.setAdapter(additionAdapter);

		additionalDedutionList.setOnItemClickListener(new FlatListView.OnFlatItemClickListener() {
			// Created on the first deduction click and reused for later ones.
			SponsorInfoDialog deductionInfo;
			@Override
			public void onItemClick(FlatListView parent, View view, int position) {
				try {
					// Items are either AdditionalDeduction or MarketingTool, matching the two
					// sources that bindView merges into additionAdapter.
					final IBaseOrderDetailItemObject t = additionAdapter.getItem(position);
					if (t instanceof AdditionalDeduction) {
						final AdditionalDeduction deduction = (AdditionalDeduction) t;
						// Type "deduction" shows its details. "Co-marketer invitation" offers a
						// reminder unless isRemindPayStatus is already true. Other types do
						// nothing.
						if (StringUtils.equalsIgnoreCase(deduction.getType(), "deduction")) {
							if (deductionInfo == null) {
								deductionInfo = new SponsorInfoDialog(getActivity());
							}
							deductionInfo.show(deduction);
						} else if (StringUtils.equalsIgnoreCase(deduction.getType(), "Co-marketer invitation")) {
							if (!deduction.isRemindPayStatus()) {
								YesNoDialog confirmDialog = new YesNoDialog(getActivity(), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Only which == 1 sends the reminder, and the dialog is
										// dismissed for either answer. The request carries the
										// order id and the deduction's remind sponsor id; on
										// success a short toast confirms it.
										if (which == 1) {
											RequestPostRemindSponsorInvitation request = new RequestPostRemindSponsorInvitation(getActivity(), detail.getOrderId(), deduction.getRemindSponsorId()) {
												@Override
												protected void onSuccess(String content) {
													super.onSuccess(content);
													ToastUtils.showShortToast(getActivity(), R.string.message_Remind_sent);
												}
											};
											request.executeRequest();
										}
										dialog.dismiss();
									}
								}, R.string.string_Yes, R.string.string_No, R.string.message_Send_remind_to_Co_marketer);
								confirmDialog.show();
							}
						}
					} else if (t instanceof MarketingTool) {

						onMarketingToolClick(t);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		// Thumbnails are sized from the order attachment dimension resource.
		installerAttachmentAdapter = new AttachmentThumbnailAdapter(getActivity(),
				getResources().getDimensionPixelSize(R.dimen.order_attach_thumbnail_size));
		installerAttachmentAdapter.setItemClickListener(new AbsBaseAdapter.onRecycleItemClickListener<AttachmentItem>() {
			@Override
			public void onItemClick(View view, int position, AttachmentItem item) {
				// Only items tagged "jpg" open full screen, so PDF thumbnails do nothing when
				// tapped. The full URL is preferred; the plain URL is used when the full one is
				// blank or null.
				if (StringUtils.equalsIgnoreCase(item.getExtention(), "jpg")) {
					if(!StringUtils.isBlankOrNull(item.getFullUrl())){
						FullScreenImageActivity.viewImage(getActivity(), view, item.getFullUrl());
					}else{
						FullScreenImageActivity.viewImage(getActivity(), view, item.getUrl());
					}
				}
			}
		});
		completedAttachment.setAdapter(installerAttachmentAdapter);

		// bindView runs last, after detail and all adapters exist.
		bindView();
	}

	/**
	 * Dispatches a marketing tool click by name: flyer, call capture or scan board. For each kind,
	 * when isSponsorEditable is true, a YesNoDialog with an overwrite confirmation message comes
	 * first; on which == 1 it then follows the same steps as the direct path.
	 */
	private void onMarketingToolClick(IBaseOrderDetailItemObject t) {
		final MarketingTool item = (MarketingTool) t;
		String name = t.getName();
		if (MarketingToolUtils.isFlyer(name)) {
			// Flyers are not editable once the order is scheduled or complete, so the click is
			// ignored in those states.
			if (detail.getStatus() == OrderStatusMessageFactory.SCHEDULE_STATUS || detail.getStatus() == OrderStatusMessageFactory.COMPLETE_STATUS) {
				return ;
			}

			final String inscomId = detail.getInscomInfo().getId();
			if (item.isSponsorEditable()) {
				YesNoDialog confirmEditDialog = new YesNoDialog(getContext(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 1) {
							// The dialog is dismissed first; Yes then opens the flyer editor for
							// this tool, and its result returns to onActivityResult as
							// REQUEST_INPUT_FLYER.
							Intent intent = FlyerEditActivity.buildEditFlyerIntent(getActivity(), inscomId, item.getId(), item.getDemoLink(),
									detail.getOrderId(), item.getPrice(), item.getPriceOption());
							startActivityForResult(intent, REQUEST_INPUT_FLYER);
						}
					}
				});
				confirmEditDialog.getMessage().setText(getContext().getString(R.string.message_Co_marketer_may_be_editing_tool_overwrite_confirm, item.getName()));
				confirmEditDialog.getYesButton().setText(R.string.string_Yes);
				confirmEditDialog.getNoButton().setText(R.string.string_No);
				confirmEditDialog.show();
			} else {
				Intent intent = FlyerEditActivity.buildEditFlyerIntent(getActivity(), inscomId, item.getId(), item.getDemoLink(),
						detail.getOrderId(), item.getPrice(), item.getPriceOption());
				startActivityForResult(intent, REQUEST_INPUT_FLYER);
			}
		} else if (MarketingToolUtils.isCallCapture(name)) {
			if (item.isSponsorEditable()) {
				YesNoDialog confirmEditDialog = new YesNoDialog(getContext(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 1) {
							// Inside onSuccess the parameter named detail is the fetched
							// CallCaptureDetail and shadows the field, hence
							// TabOrderInfoFragment.this.detail for the order status.
							RequestGetCallCaptureDetail request = new RequestGetCallCaptureDetail(getActivity(), item.getId()) {
								@Override
								protected void onSuccess(CallCaptureDetail detail) {
									super.onSuccess(detail);
									if (detail != null) {
										Intent intent = new Intent(getActivity(), CallCaptureEditActivity.class);
										int status = TabOrderInfoFragment.this.detail.getStatus();
										// extChangable is set to false unless the order is
										// pending, waiting for payment, waiting for sponsor and
										// agent, or waiting for sponsor; in those four states the
										// extra is not set at all.
										if (status != OrderStatusMessageFactory.PENDING_STATUS && status != OrderStatusMessageFactory.WAITING_FOR_PAYMENT &&
												status != OrderStatusMessageFactory.WAITING_FOR_SPONSOR_AND_AGENT && status != OrderStatusMessageFactory.WAITING_FOR_SPONSOR) {
											intent.putExtra("extChangable", false);
										}
										startActivityForResult(intent.putExtra("data", detail),
												REQUEST_INPUT_CALLCAPTURE);
									}
								}
							};
							request.executeRequest();
						}
					}
				});
				confirmEditDialog.getMessage().setText(getContext().getString(R.string.message_Co_marketer_may_be_editing_tool_overwrite_confirm, item.getName()));
				confirmEditDialog.getYesButton().setText(R.string.string_Yes);
				confirmEditDialog.getNoButton().setText(R.string.string_No);
				confirmEditDialog.show();
			} else {
				// Same fetch-and-open flow as the confirmed branch above, without asking first.
				RequestGetCallCaptureDetail request = new RequestGetCallCaptureDetail(getActivity(), item.getId()) {
					@Override
					protected void onSuccess(CallCaptureDetail detail) {
						super.onSuccess(detail);
						if (detail != null) {
							Intent intent = new Intent(getActivity(), CallCaptureEditActivity.class);
							int status = TabOrderInfoFragment.this.detail.getStatus();
							if (status != OrderStatusMessageFactory.PENDING_STATUS && status != OrderStatusMessageFactory.WAITING_FOR_PAYMENT &&
									status != OrderStatusMessageFactory.WAITING_FOR_SPONSOR_AND_AGENT && status != OrderStatusMessageFactory.WAITING_FOR_SPONSOR) {
								intent.putExtra("extChangable", false);
							}
							startActivityForResult(intent.putExtra("data", detail),
									REQUEST_INPUT_CALLCAPTURE);
						}
					}
				};
				request.executeRequest();
			}
		} else if (MarketingToolUtils.isScanBoard(name)) {
			if(item.isSponsorEditable()){
				YesNoDialog confirmEditDialog = new YesNoDialog(getContext(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 1) {
							// Here detail is the fragment field, since this listener has no
							// parameter that shadows it.
							RequestGetQrCodeDetail request = new RequestGetQrCodeDetail(getActivity(), detail.getOrderId(), null, item.getId()) {

								@Override
								protected void onSuccess(QrCodeDetail qrDetail) {
									super.onSuccess(qrDetail);
									startActivityForResult(new Intent(getActivity(), QrCodeEditorActivity.class)
													.putExtra("data", qrDetail),
											REQUEST_INPUT_SCANBOARD);
								}
							};
							request.executeRequest();
						}
					}
				});

				confirmEditDialog.getMessage().setText(getContext().getString(R.string.message_Co_marketer_may_be_editing_tool_overwrite_confirm, t.getName()));
				confirmEditDialog.getYesButton().setText(R.string.string_Yes);
				confirmEditDialog.getNoButton().setText(R.string.string_No);
				confirmEditDialog.show();
			}else {
				RequestGetQrCodeDetail request = new RequestGetQrCodeDetail(getActivity(), detail.getOrderId(), null, item.getId()) {

					@Override
					protected void onSuccess(QrCodeDetail qrDetail) {
						super.onSuccess(qrDetail);
						startActivityForResult(new Intent(getActivity(), QrCodeEditorActivity.class).putExtra("data", qrDetail),
								REQUEST_INPUT_SCANBOARD);
					}
				};
				request.executeRequest();
			}
		} else {
			MarketingToolUtils.isVirtualOpenHouse(name);
		}
	}

	/**
	 * Bind data to views
	 */
	private void bindView() {
		// Does nothing when detail is null. Otherwise every section is set inside one try, so an
		// exception stops binding at that point and leaves the later sections as they were.
		if (detail != null) {
			try {
				// The S811 button shows only when the order has an S811 record whose code is still
				// blank. A filled code, or no record at all, hides it.
				s811Button.setVisibility(detail.getS811() != null && StringUtils.isBlankOrNull(detail.getS811().getCode()) ? View.VISIBLE : View.GONE);
				orderCode.setText(detail.getCode());
				orderCost.setText(StringUtils.getMoneyFormat(detail.getValue()));
				if (!StringUtils.isBlankOrNull(detail.getNote())) {
					textNote.setText(detail.getNote());
					textNote.setVisibility(View.VISIBLE);
				} else {
					textNote.setVisibility(View.GONE);
				}
				if (!StringUtils.isBlankOrNull(detail.getVoiceNote())) {
					voiceNoteSpan.setVisibility(View.VISIBLE);
					// When a controller already exists in the tag, the label is resynced to Pause
					// or Play from its playing state.
					if (orderVoicePlaybackButton.getTag() != null && (orderVoicePlaybackButton.getTag() instanceof VoicePlayerController)) {
						VoicePlayerController ctr = (VoicePlayerController) orderVoicePlaybackButton.getTag();
						if (ctr.isPlaying()) {
							orderVoicePlaybackButton.setText(R.string.string_Pause);
						} else {
							orderVoicePlaybackButton.setText(R.string.string_Play);
						}
					}
				} else {
					voiceNoteSpan.setVisibility(View.GONE);
				}
				// A deadline reads as Not earlier than, a space, then the converted server date;
				// with no deadline it reads As soon as possible.
				if (!StringUtils.isBlankOrNull(detail.getDeadline())) {
					schedule.setText(R.string.string_Not_earlier_than);
					schedule.append(" ");
					schedule.append(StringUtils.converServerDateFormat(detail.getDeadline()));
				} else {
					schedule.setText(R.string.string_As_soon_as_possible);
				}

				if (detail.getInscomInfo() != null) {
					inscomName.setText(detail.getInscomInfo().getName());
					inscomPhone.setText(detail.getInscomInfo().getPhoneNumber());

					// The logo is requested square, using the thumbnail dimension for both width
					// and height.
					final int logoSize = getResources().getDimensionPixelSize(R.dimen.sign_item_inscom_thumbnail_size);
					ImageCache.getInstance().loadImageFromHttp(inscomLogo, detail.getInscomInfo().getThumbnailUrl(),
							logoSize, logoSize);
				}

				// Delivery orders hide the item list and its label. Other types list, in order:
				// regular items, new items flagged as new signs, a zone fee row, then missing
				// items.
				if (StringUtils.equalsIgnoreCase("delivery", detail.getType())) {
					itemList.setVisibility(View.GONE);
					itemLabel.setVisibility(View.GONE);
				} else {
					itemList.setVisibility(View.VISIBLE);
					signAdapter.setData(detail.getItems());
					try {
						if (detail.getNewItems() != null) {
							// Each new item is cast to SignItem to set its flag. A failure here is
							// logged and skips adding the new items, but the zone fee and missing
							// items are still added.
							for (IBaseOrderDetailItemObject newObj : detail.getNewItems()) {
								((SignItem) newObj).setNewSign(true);
							}
							signAdapter.addAllData(detail.getNewItems());
						}
					} catch (Throwable ex) {
						ex.printStackTrace();
					}
					// The zone fee row is always appended for non-delivery orders.
					signAdapter.addData(new SignItem(getString(R.string.string_Zone_Fee), detail.getZoneFee()));
					if (detail.getMissingItems() != null) {
						signAdapter.addAllData(new ArrayList<IBaseOrderDetailItemObject>(detail.getMissingItems()));
					}
					if (signAdapter.getCount() == 0) {
						itemLabel.setVisibility(View.GONE);
					} else {
						itemLabel.setVisibility(View.VISIBLE);
					}
					signAdapter.notifyDataSetChanged();
				}

				// setData is called in both cases, so the list starts from the deductions, or from
				// null when there are none, before the marketing tools are appended.
				if (detail.getAdditionalDeduction() != null) {
					additionAdapter.setData(detail.getAdditionalDeduction());
				} else {
					additionAdapter.setData(null);
				}

				if (detail.getMarketingTool() != null) {
					additionAdapter.addAllData(new ArrayList<IBaseOrderDetailItemObject>(detail.getMarketingTool()));
				}

				additionAdapter.notifyDataSetChanged();
				// The additions list is shown only when deductions and tools together give at
				// least one row.
				additionalDedutionList.setVisibility(additionAdapter.getCount() != 0 ? View.VISIBLE : View.GONE);

				List<AdsProduct> products = detail.getAdsProducts();
				if (products != null && !products.isEmpty()) {
					// A fresh adapter is built on each bind from the same product list that the
					// click listener indexes into.
					AdsProductInfoAdapter adapter = new AdsProductInfoAdapter(getActivity());
					adapter.setData(products);
					adsProductList.setAdapter(adapter);
					adsProductSpan.setVisibility(View.VISIBLE);
				} else {
					adsProductSpan.setVisibility(View.GONE);
				}

				// The completion block is looked up here rather than kept in a field; the order
				// status decides which of its parts are shown.
				View completeContainer = contentView.findViewById(R.id.fragment_tab_info_order_comletion_block);
				Installer installer = detail.getInstallerInfo();
				switch (detail.getStatus()) {
					// Scheduled orders show the block with the SCHEDULED label and the installer
					// name, hiding the rating, notes, attachments and completion date.
					case OrderStatusMessageFactory.SCHEDULE_STATUS:
						installerScheduleStatus.setText(R.string.string_SCHEDULED);
						completeContainer.setVisibility(View.VISIBLE);
						if (installer != null) {
							installerName.setText(installer.getName());
						}
						rattingLable.setVisibility(View.GONE);
						comletedRatting.setVisibility(View.GONE);
						completedVoiceNoteSpan.setVisibility(View.GONE);
						completedTextNote.setVisibility(View.GONE);
						completedAttachment.setVisibility(View.GONE);
						completeDate.setVisibility(View.GONE);

						break;

					// Completed orders fill the completion details only when installer info
					// exists. Without it the installer fields are hidden, but the rating still
					// shows.
					case OrderStatusMessageFactory.COMPLETE_STATUS:
						completeContainer.setVisibility(View.VISIBLE);

						if (installer != null) {
							installerName.setText(installer.getName());

							installerScheduleStatus.setText(R.string.string_COMPLETION);

							completeDate.setText(StringUtils.converServerDateTimeFormat(detail.getDate()));

							if (!StringUtils.isBlank(detail.getInstallerNote())) {
								completedTextNote.setText(detail.getInstallerNote());
								completedTextNote.setVisibility(View.VISIBLE);
							} else {
								completedTextNote.setVisibility(View.GONE);
							}

							Attachment attach = detail.getInstallerAttachment();
							if (attach != null) {
								// Images become jpg items. Among plain files, only names ending in
								// .pdf in any case are kept: report.PDF is kept and notes.txt is
								// dropped.
								List<AttachmentItem> installattachs = new ArrayList<AttachmentItem>();
								if (attach.getImages() != null) {
									for (String url : attach.getImages()) {
										installattachs.add(new AttachmentItem(url, null, "jpg"));
									}
								}
								if (attach.getFiles() != null) {
									for (String url : attach.getFiles()) {
										if (url.toLowerCase(Locale.getDefault()).endsWith(".pdf")) {
											installattachs.add(new AttachmentItem(url, null, "pdf"));
										}
									}
								}
								if (!installattachs.isEmpty()) {
									installerAttachmentAdapter.setData(installattachs);
									installerAttachmentAdapter.notifyDataSetChanged();
									completedAttachment.setVisibility(View.VISIBLE);
								} else {
									completedAttachment.setVisibility(View.GONE);
								}

								// The installer voice span appears only when at least one voice
								// file exists, which covers the getVoices()[0] read in onClick.
								if (attach.getVoices() != null && attach.getVoices().length > 0) {
									completedVoiceNoteSpan.setVisibility(View.VISIBLE);
								} else {
									completedVoiceNoteSpan.setVisibility(View.GONE);
								}
							}
							installerScheduleStatus.setVisibility(View.VISIBLE);
							completeDate.setVisibility(View.VISIBLE);
							installerName.setVisibility(View.VISIBLE);
						} else {
							installerScheduleStatus.setVisibility(View.GONE);
							installerName.setVisibility(View.GONE);
							completedVoiceNoteSpan.setVisibility(View.GONE);
							completedTextNote.setVisibility(View.GONE);
							completedAttachment.setVisibility(View.GONE);
							completeDate.setVisibility(View.GONE);
						}

						// Negative ratings show as 0, so -1 becomes 0. This programmatic set
						// reaches the listener with fromUser false, so no rating is posted.
						comletedRatting.setRating(Math.max(detail.getRate(), 0));
						rattingLable.setVisibility(View.VISIBLE);
						comletedRatting.setVisibility(View.VISIBLE);
						break;
					// Any other status hides the whole completion block.
					default:
						completeContainer.setVisibility(View.GONE);
						break;
				}
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	}
}
