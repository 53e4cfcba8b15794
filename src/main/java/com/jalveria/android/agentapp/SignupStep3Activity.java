/*
 * Runs the third signup step, in which an agent links to a real-estate office and optionally to
 * one or more Inscom companies before accepting terms and reaching the home screen. Starting state
 * comes from the cached UserInfo, and picks made in the office and Inscom screens return through
 * onActivityResult. Every change of state ends in bindView, which redraws both buttons and the
 * done button from the same fields. Tapping done runs summitConnect, which chains the office post,
 * the Inscom post and finishSignup through their onSuccess callbacks, so each server step starts
 * only after the one before it succeeds.
 */
package com.jalveria.android.agentapp;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.dialog.ConfirmDialog;
import com.jalveria.android.agentapp.dialog.TermsConditionsDialog;
import com.jalveria.android.agentapp.entity.Inscom;
import com.jalveria.android.agentapp.entity.Office;
import com.jalveria.android.agentapp.entity.OfficeSearchResult;
import com.jalveria.android.agentapp.entity.UserInfo;
import com.jalveria.android.agentapp.service.request.RequestAcceptTermCondition;
import com.jalveria.android.agentapp.service.request.RequestGetTermCondition;
import com.jalveria.android.agentapp.service.request.RequestGetUserInfo;
import com.jalveria.android.agentapp.service.request.RequestPostConnectToInscom;
import com.jalveria.android.agentapp.service.request.RequestPostConnectToOffice;
import com.jalveria.android.agentapp.utils.AnimatorUtils;
import com.jalveria.android.agentapp.utils.AppBackgroundManager;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;
import com.jalveria.android.agentapp.view.BaseImageView;

import java.util.ArrayList;

public class SignupStep3Activity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes that let onActivityResult tell the office picker's result apart from the
	 * Inscom picker's.
	 */
	private static final int REQUEST_CONNECT_TO_OFFICE = 100;
	private static final int REQUEST_CONNECT_TO_INSCOM = 101;

	private TextView connectToOfficeButton;
	private TextView connectToInscom;
	private TextView doneButton;

	/**
	 * Stays -1 until an office result arrives; after that it is the picker's value, or 0 when the
	 * extra is missing. Value 1 hides the Inscom button and 0 requires Inscom handling before
	 * submitting.
	 */
	private int officeWorkingType = -1;
	/**
	 * Office search results handed back by the picker and passed to it again, so it can reopen
	 * without searching again.
	 */
	private OfficeSearchResult searchOfficeCache;// caching for search
	private Office selectOffice;
	/**
	 * True while an Inscom request is pending approval. It is set from a UserInfo connect state of
	 * -1 or from a new-Inscom result.
	 */
	private boolean newInscomWaiting;// is new insocm request waiting
	private ArrayList<String> selectedInscomIds;
	/**
	 * A non-blank value means an office connection already exists, either read from UserInfo or
	 * set after a successful office post. It switches done to the Inscom-only path and blocks
	 * choosing another office.
	 */
	protected String connectedOfficeName;

	private ArrayList<Inscom> inscomData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up_step3_layout);

		BaseImageView bg = findViewById(R.id.activity_signup_3_background);
		doneButton = findViewById(R.id.activity_signup_3_done);
		connectToOfficeButton = findViewById(R.id.activity_signup_3_connect_to_office);
		connectToInscom = findViewById(R.id.activity_signup_3_connect_to_inscom);

		connectToOfficeButton.setLineSpacing(0, 1.5f);
		connectToInscom.setLineSpacing(0, 1.5f);

		setEnableInscomButton(false);

		connectToInscom.setOnClickListener(this);
		connectToOfficeButton.setOnClickListener(this);
		findViewById(R.id.activity_signup_3_action_back).setOnClickListener(this);
		doneButton.setOnClickListener(this);

		try {
			// Errors from reading the cached user are caught and printed, so the screen still
			// opens with default state.
			UserInfo userInfo = SharedPrefUtil.getUserInfo(SignupStep3Activity.this);
			if (userInfo != null) {
				connectedOfficeName = userInfo.getOfficeName();
				newInscomWaiting = (userInfo.getInscomConnectState() == -1);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

		bindView();
		loadBackground(bg);
	}

	private void loadBackground(BaseImageView bg) {
		// The background URL is read from preferences under a fixed key, and the bundled blurred
		// image is used when it is blank.
		String bgUrl = SharedPrefUtil.getString(SignupStep3Activity.this, "agent_app_photo_login_page");
		if (!StringUtils.isBlankOrNull(bgUrl)) {
			AppBackgroundManager.loadAndCacheImageBackground(bg, bgUrl, R.drawable.bg_signup_blur);
			SharedPrefUtil.saveString(SignupStep3Activity.this, "agent_app_photo_login_page", bgUrl);
		} else {
			bg.setImageResource(R.drawable.bg_signup_blur);
		}
	}

	@Override
	public void onBackPressed() {
		// An existing office connection, or a non-blank user state, means leaving signs the user
		// out and closes the whole task. Otherwise step 2 reopens for address editing. If there is
		// no cached user and no office name, back does nothing.
		if (!StringUtils.isBlankOrNull(connectedOfficeName)) {
			SignInActivity.signout(SignupStep3Activity.this);
			finishAffinityCombat();
		} else {
			UserInfo userInfo = SharedPrefUtil.getUserInfo(SignupStep3Activity.this);
			if (userInfo != null) {
				if (!StringUtils.isBlankOrNull(userInfo.getState())) {
					SignInActivity.signout(SignupStep3Activity.this);
					finishAffinityCombat();
				} else {
					startActivity(new Intent(SignupStep3Activity.this, SignupStep2Activity.class).setAction("EDIT_ADDRESS"));
					super.onBackPressed();
				}
			}
		}
	}

	/**
	 * Alpha doubles as the enabled flag, because onClick opens the Inscom picker only when alpha
	 * is exactly 1. A tap during the 400 ms fade-in still shows the "select your office first"
	 * toast.
	 */
	private void setEnableInscomButton(boolean enable) {
		if (enable) {
			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(connectToInscom, View.ALPHA, 1f);
			alphaAnimator.setInterpolator(new DecelerateInterpolator());
			alphaAnimator.setDuration(400);
			alphaAnimator.start();
		} else {
			connectToInscom.setAlpha(0.3f);
		}
	}

	@Override
	public void onClick(View clicker) {
		switch (clicker.getId()) {
			case R.id.activity_signup_3_action_back:
				onBackPressed();
				break;
			case R.id.activity_signup_3_done:
				summitConnect();
				break;
			case R.id.activity_signup_3_connect_to_office:
				// Once an office is connected it cannot be picked again here; the dialog only
				// shows the stored office name, which falls back to an empty string if reading
				// fails.
				if (!StringUtils.isBlankOrNull(connectedOfficeName)) {
					ConfirmDialog confirmDialog = new ConfirmDialog(SignupStep3Activity.this);
					String name = "";
					try {
						UserInfo userInfo = SharedPrefUtil.getUserInfo(SignupStep3Activity.this);
						if (userInfo != null) {
							name = userInfo.getOfficeName();
						}
					} catch (Throwable e) {

					}
					confirmDialog.getMessage().setText(getString(R.string.message_agent_connect_office_before_format, name));
					confirmDialog.show();
				} else {
					Intent intent = new Intent(SignupStep3Activity.this, SignupConnectToOfficeActivity.class);
					// Earlier search results and the current selection are passed along so the
					// picker can restore its state.
					if (searchOfficeCache != null)
						intent.putExtra("officeData", searchOfficeCache);
					if (selectOffice != null)
						intent.putExtra("selectedOfficeId", selectOffice.getId());
					startActivityForResult(intent, REQUEST_CONNECT_TO_OFFICE);
				}
				break;

			case R.id.activity_signup_3_connect_to_inscom:
				if (clicker.getAlpha() == 1f) {
					Intent intent = new Intent(SignupStep3Activity.this, SignupConnectToInscomActivity.class);
					// Earlier Inscom picks and the loaded Inscom list go back to the picker so it
					// can show the current selection.
					if (selectedInscomIds != null)
						intent.putExtra("selectedInscoms", selectedInscomIds);
					if (inscomData != null) {
						intent.putExtra("inscomData", inscomData);
					}
					startActivityForResult(intent, REQUEST_CONNECT_TO_INSCOM);
				} else
					ToastUtils.showShortToast(SignupStep3Activity.this, R.string.message_Please_select_your_office_first);
				break;

			default:
				break;
		}
	}

	/**
	 * Chooses which request to send. Example: no connected office, an office picked with working
	 * type 0, no Inscom ids and nothing waiting, so the Inscom button shakes. With working type 1,
	 * or with at least one id chosen, the office is posted.
	 */
	private void summitConnect() {
		if (StringUtils.isBlankOrNull(connectedOfficeName)) {
			if (selectOffice == null) {
				AnimatorUtils.shake(connectToOfficeButton);
			} else if (newInscomWaiting || officeWorkingType != 0 || (selectedInscomIds != null && !selectedInscomIds.isEmpty())) {
				connectToOffice();
			} else {
				AnimatorUtils.shake(connectToInscom);
			}
		} else {
			connectToInscom();
		}
	}

	private void connectToOffice() {
		// On success the displayed office name is built from the selected office's first and last
		// names. A nonzero working type skips Inscom and goes straight to terms. A waiting Inscom
		// request only redraws the screen, and done then shows "waiting for approval" because an
		// office name is now set. Otherwise the chosen Inscoms are posted.
		new RequestPostConnectToOffice(SignupStep3Activity.this, selectOffice.getId(), officeWorkingType) {
			@Override
			protected void onSuccess(String data) {
				super.onSuccess(data);
				connectedOfficeName = selectOffice.getFirstName() + " " + selectOffice.getLastName();
				bindView();
				if ((officeWorkingType != 0)) {
					finishSignup();
				} else {
					if (newInscomWaiting) {
						bindView();
					} else {
						connectToInscom();
					}
				}
			}
		}.executeRequest();
	}

	protected void finishSignup() {
		// Terms are fetched and shown in a dialog. Declining signs out and closes this screen;
		// accepting posts the acceptance and, once it succeeds, opens Home and clears the task.
		RequestGetTermCondition requestGetTermCondition = new RequestGetTermCondition(SignupStep3Activity.this) {
			@Override
			protected void onSuccess(String data) {
				super.onSuccess(data);
				TermsConditionsDialog termsDialog = new TermsConditionsDialog(SignupStep3Activity.this, data) {
					@Override
					protected void onDecline() {
						super.onDecline();
						dismiss();
						SignInActivity.signout(SignupStep3Activity.this);
						SignupStep3Activity.this.finish();
					}
					
					@Override
					protected void onAccept() {
						RequestAcceptTermCondition requestAcceptTermCondition = new RequestAcceptTermCondition(SignupStep3Activity.this) {
							@Override
							protected void onSuccess(String data) {
								super.onSuccess(data);
								dismiss();
								startActivity(new Intent(SignupStep3Activity.this, HomeActivity.class));
								SignupStep3Activity.this.finishAffinityCombat();
							}
						};
						requestAcceptTermCondition.executeRequest();
					}
				};
				termsDialog.show();
			}
		};
		requestGetTermCondition.executeRequest(); //begin the final flow
		
		// User info is requested right after the terms request rather than from its callback, and
		// with the waiting dialog turned off.
		RequestGetUserInfo requestGetUserInfo = new RequestGetUserInfo(SignupStep3Activity.this);
		requestGetUserInfo.disableWaitingDialog();
		requestGetUserInfo.executeRequest();

	}

	protected void connectToInscom() {
		// Posts the selected Inscom ids, which are null when the last Inscom result was a new
		// request, and moves on to terms once the post succeeds.
		new RequestPostConnectToInscom(SignupStep3Activity.this, selectedInscomIds) {

			@Override
			protected void onSuccess(String data) {
				super.onSuccess(data);
				finishSignup();
			}
		}.executeRequest();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any successful return clears the waiting flag, and the Inscom branch may set it again. A
		// new office pick clears connectedOfficeName and the cached Inscom list, so the Inscom
		// choice has to be made again for that office.
		if (resultCode == RESULT_OK) {
			newInscomWaiting = false;
			if (requestCode == REQUEST_CONNECT_TO_OFFICE) {
				connectedOfficeName = null;
				if (intent != null) {
					officeWorkingType = intent.getIntExtra("EXTRA_WORKING_TYPE", 0);
					selectOffice = (Office) intent.getSerializableExtra("EXTRA_OFFICE");
					inscomData = null;
				}
			} else if (requestCode == REQUEST_CONNECT_TO_INSCOM) {
				selectedInscomIds = null;
				if (intent != null) {
					// A new Inscom request and a list of existing ids exclude each other: when the
					// new-request extra is present, the ids are left null.
					newInscomWaiting = intent.hasExtra("EXTRA_IS_NEW_INSCOM");
					if (!newInscomWaiting)
						selectedInscomIds = (ArrayList<String>) intent.getSerializableExtra("EXTRA_INSCOM_IDS");

					if (intent.hasExtra("inscomList")) {
						inscomData = (ArrayList<Inscom>) intent.getSerializableExtra("inscomList");
					}
				}
			}
			bindView();
		}

		// Runs for every office-picker return, even a cancel, so the search cache always matches
		// what the picker last sent back, or is cleared.
		if (requestCode == REQUEST_CONNECT_TO_OFFICE) {
			if (intent != null) {
				if (intent.hasExtra("officeData")) {
					try {
						searchOfficeCache = (OfficeSearchResult) intent.getSerializableExtra("officeData");
					} catch (Throwable throwable) {
						throwable.printStackTrace();
					}
				} else {
					searchOfficeCache = null;
				}

			} else {
				searchOfficeCache = null;
			}
		}
	}

	/**
	 * There are three display states: nothing chosen, with Inscom dimmed; an office chosen or
	 * connected with working type 1, with Inscom hidden; and an office with Inscom shown as
	 * waiting, connected with a count, or not connected. The "tap to change" hint is drawn at two
	 * thirds of the button text size, for example 30 px text gives a 20 px hint.
	 */
	private void bindView() {

		if (selectOffice == null && StringUtils.isBlankOrNull(connectedOfficeName)) {
			connectToOfficeButton.setText(R.string.message_Connect_to_real_estate_Office);
			connectToOfficeButton.append("\n");
			connectToOfficeButton.append(StringUtils.setTextStyle(getString(R.string.string_Tap_to_change), Color.parseColor("#c8ffffff"), (int) (connectToOfficeButton.getTextSize() * 2f / 3f)));
			connectToOfficeButton.setSelected(false);

			setEnableInscomButton(false);

			doneButton.setText(R.string.string_DONE);
			doneButton.setEnabled(true);
		} else {
			connectToOfficeButton.setText(R.string.message_Connected_to_real_estate_Office);
			connectToOfficeButton.append("\n");
			connectToOfficeButton.append(StringUtils.setTextStyle(getString(R.string.string_Tap_to_change), Color.parseColor("#c8ffffff"), (int) (connectToOfficeButton.getTextSize() * 2f / 3f)));
			connectToOfficeButton.setSelected(true);

			if (officeWorkingType == 1) {
				// INVISIBLE rather than GONE keeps the button's space in the layout.
				connectToInscom.setVisibility(View.INVISIBLE);
			} else {
				connectToInscom.setVisibility(View.VISIBLE);
				setEnableInscomButton(true);
				if (newInscomWaiting) {

					// The done button is disabled only when the request is waiting and the office
					// is already connected; before the office is posted, done still submits it.
					if (!StringUtils.isBlankOrNull(connectedOfficeName)) {
						doneButton.setText(R.string.message_Waiting_for_approval);
						doneButton.setEnabled(false);
					} else {
						doneButton.setText(R.string.string_DONE);
						doneButton.setEnabled(true);
					}

					connectToInscom.setSelected(true);
					connectToInscom.setText(R.string.message_Connect_Signpost_Company);
					connectToInscom.append("\n");
					connectToInscom.append(StringUtils.setTextStyle(getString(R.string.string_Waiting), Color.parseColor("#c8ffffff"), (int) (connectToInscom.getTextSize() * 2f / 3f)));
				} else {
					doneButton.setText(R.string.string_DONE);
					doneButton.setEnabled(true);

					if (selectedInscomIds != null && !selectedInscomIds.isEmpty()) {
						String text = getString(R.string.message_Connected_Signpost_Company_format, String.valueOf(selectedInscomIds.size()));
						connectToInscom.setText(text);
						connectToInscom.setSelected(true);
					} else {
						connectToInscom.setText(R.string.message_Connect_Signpost_Company);
						connectToInscom.setSelected(false);
					}
					connectToInscom.append("\n");
					connectToInscom.append(StringUtils.setTextStyle(getString(R.string.string_Tap_to_change), Color.parseColor("#c8ffffff"), (int) (connectToOfficeButton.getTextSize() * 2f / 3f)));
				}
			}
		}
	}
}
