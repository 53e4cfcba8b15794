/*
 * A compound view for recording, replaying and deleting one voice clip on a CallCaptureMessage.
 * Its state lives in recorder, player and playerPrepaired. bindView derives the button icon,
 * status text, duration text, delete-button state and pulsing animation from these fields and the
 * message's pending and stored voice paths. A tap on the voice button records when the message has
 * no voice and otherwise toggles playback, while the delete button stops both and notifies the
 * VoiceRecordCallback. setLanguage must run before anything calls bindView, because the idle state
 * reads the message.
 */
package com.jalveria.android.agentapp.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.dialog.VoiceRecordDialog;
import com.jalveria.android.agentapp.entity.CallCaptureMessage;
import com.jalveria.android.agentapp.utils.MediaRecorderUtil;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.TimeUtils;

public class CallcaptureRecordSpan extends FrameLayout implements View.OnClickListener {
	private ImageView voiceButton;
	private TextView voiceDuration;
	private TextView voiceStatus;
	private View deleteButton;

	/**
	 * While recording or playing, it pulses the voice button's alpha from 1.0 to 0.2 and back
	 * every 500 ms, with no end; bindView starts and cancels it.
	 */
	private ObjectAnimator playbackAnimation;

	public CallcaptureRecordSpan(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CallcaptureRecordSpan(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CallcaptureRecordSpan(Context context) {
		super(context);
		init();
	}

	private VoiceRecordDialog.VoiceRecordCallback callback;

	public void setCallback(VoiceRecordDialog.VoiceRecordCallback callback) {
		this.callback = callback;
	}

	private void init() {
		removeAllViews();
		inflate(getContext(), R.layout.span_callcapture_record_layout, this);
		voiceButton = findViewById(R.id.span_callcapture_voice_input_button);
		voiceDuration = findViewById(R.id.span_callcapture_voice_input_duration);

		voiceStatus = findViewById(R.id.span_callcapture_voice_status);
		deleteButton = findViewById(R.id.span_callcapture_voice_delete_button);
		// Both buttons share this class's onClick, which dispatches on the view id.
		deleteButton.setOnClickListener(this);

		playbackAnimation = ObjectAnimator.ofFloat(voiceButton, View.ALPHA, 1.0f, 0.2f);
		playbackAnimation.setDuration(500L);
		playbackAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		playbackAnimation.setRepeatMode(ObjectAnimator.REVERSE);
		playbackAnimation.setRepeatCount(ObjectAnimator.INFINITE);

		voiceButton.setOnClickListener(this);
	}

	private CallCaptureMessage language;

	public void setLanguage(CallCaptureMessage language) {
		this.language = language;
		bindView();
	}

	private MediaRecorderUtil recorder;
	private MediaPlayer player;
	/**
	 * True only between onPrepared and release, and it guards calls such as isPlaying and
	 * getCurrentPosition on a player that is not yet prepared.
	 */
	private boolean playerPrepaired;

	/**
	 * States take precedence in this order: an active recording, then an existing player (loading
	 * or playing), then idle, which depends on whether the message holds a voice.
	 */
	private void bindView() {
		if (recorder != null && recorder.isRecording()) {
			voiceButton.setImageResource(R.drawable.btn_stoprecord);
			if (!playbackAnimation.isRunning()) {
				playbackAnimation.start();
			}
			voiceStatus.setVisibility(View.VISIBLE);
			voiceStatus.setText(R.string.string_Recording);
			deleteButton.setEnabled(true);
			deleteButton.setAlpha(1.0f);
		} else if (player != null) {
			if (!playbackAnimation.isRunning()) {
				playbackAnimation.start();
			}
			if (playerPrepaired && player.isPlaying()) {
				voiceButton.setImageResource(R.drawable.btn_stoprecord);
				voiceStatus.setVisibility(View.INVISIBLE);
			} else {
				voiceStatus.setVisibility(View.VISIBLE);
				voiceStatus.setText(R.string.string_Loading);
				voiceDuration.setText("00:00");
			}
			deleteButton.setEnabled(true);
			deleteButton.setAlpha(1.0f);
		} else {
			voiceStatus.setVisibility(View.INVISIBLE);
			// Cancelling leaves the alpha where the animation stopped, so full opacity is restored
			// first.
			if (playbackAnimation.isRunning()) {
				voiceButton.setAlpha(1.0f);
				playbackAnimation.cancel();
			}
			// With no pending or stored voice, delete is disabled and dimmed, and the button
			// offers recording.
			if (StringUtils.isBlank(language.getPendingVoice()) && StringUtils.isBlank(language.getVoicefile())) {
				deleteButton.setEnabled(false);
				deleteButton.setAlpha(0.5f);

				voiceButton.setImageResource(R.drawable.btn_record);
				voiceDuration.setText("00:00");
			} else {
				voiceButton.setImageResource(R.drawable.btn_replay);
				// The duration comes from the pending file first, then from the stored duration,
				// then from the stored voice file.
				if (!StringUtils.isBlank(language.getPendingVoice())) {
					MediaRecorderUtil.bindDuration(language.getPendingVoice(), voiceDuration, false);
				} else if (language.getVoiceDuration() > 0) {
					voiceDuration.setText(TimeUtils.getShortDuration(language.getVoiceDuration(), ":", false));
				} else if (!StringUtils.isBlankOrNull(language.getVoicefile())) {
					MediaRecorderUtil.bindDuration(language.getVoicefile(), voiceDuration, false);
				} else {
					voiceDuration.setText("00:00");
				}
				deleteButton.setEnabled(true);
				deleteButton.setAlpha(1.0f);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.span_callcapture_voice_input_button: {
			performRecordButtonClick();
			break;
		}
		case R.id.span_callcapture_voice_delete_button: {
			// Playback and recording stop first, and the view is rebound after the callback so it
			// reflects whatever the callback changed.
			onDetroy();

			if (callback != null) {
				callback.onRecordDeleted();
			}

			bindView();

			break;
		}
		}
	}

	public void performRecordButtonClick() {
		try {
			if (language != null) {
				// Recording is possible only when the message has no voice at all; the recorder is
				// created once and reused.
				if (StringUtils.isBlankOrNull(language.getPendingVoice()) && StringUtils.isBlankOrNull(language.getVoicefile())) {
					if (recorder == null) {
						recorder = new MediaRecorderUtil(getContext(), new ImplementRecorderCallback());
					}

					if (recorder.isRecording()) {
						recorder.finish();
					} else {
						// The message's old voice fields are cleared before a new take starts.
						language.setPendingVoice(null);
						language.setUploadedVoice(null);
						language.setVoiceDuration(0L);
						recorder.start();
					}
				} else {
					// A second tap during playback or loading releases the player and returns the
					// view to idle.
					if (player != null) {
						player.release();
						player = null;
						playerPrepaired = false;
						bindView();
					} else {
						player = new MediaPlayer();
						if (!StringUtils.isBlankOrNull(language.getPendingVoice())) {
							player.setDataSource(language.getPendingVoice());
						} else if (!StringUtils.isBlankOrNull(language.getVoicefile())) {
							player.setDataSource(language.getVoicefile());
						}
						playerPrepaired = false;
						// Rebinding before prepareAsync shows the Loading state until onPrepared
						// fires.
						bindView();
						player.prepareAsync();
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								player.release();
								player = null;
								playerPrepaired = false;
								bindView();
							}
						});
						player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
							@Override
							public boolean onError(MediaPlayer mp, int what, int extra) {
								// Errors, like completion, release the player and rebind to idle.
								player.release();
								player = null;
								playerPrepaired = false;
								bindView();
								return false;
							}
						});
						player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								player.start();
								// The flag is set before the progress runnable is posted, because
								// the runnable checks it.
								playerPrepaired = true;
								post(playbackUpdateProgress);
								bindView();
							}
						});
					}
				}
			}
		} catch (Throwable e) {
			// Failures such as a bad data source are printed and not rethrown.
			e.printStackTrace();
		}
	}

	/**
	 * Returns true as soon as a player exists, including while it is still loading.
	 */
	public boolean isPlaying() {
		return player != null;
	}

	public boolean isRecording() {
		return recorder != null && recorder.isRecording();
	}

	/**
	 * Releases playback and cancels an active recording but does not rebind, so callers rebind
	 * afterwards.
	 */
	public void onDetroy() {
		try {
			if (player != null) {
				player.release();
			}
			player = null;
			playerPrepaired = false;

			if (recorder != null && recorder.isRecording()) {
				recorder.cancel();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class ImplementRecorderCallback implements MediaRecorderUtil.VoiceRecordListener {
		/**
		 * Holds the last reported progress and is passed with the finished file; for example,
		 * progress 12 followed by finish gives onRecordSuccess(path, 12).
		 */
		private long currentDuration;

		@Override
		public void onStartRecord() {
			bindView();
			// The screen stays on while recording and is released on finish, failure or cancel.
			setKeepScreenOn(true);
		}

		@Override
		public void onRecordProgress(long second) {
			voiceDuration.setText(TimeUtils.getShortDuration(second, ":", false));
			this.currentDuration = second;
		}

		@Override
		public void onFinishRecord(String amr) {
			if (callback != null) {
				callback.onRecordSuccess(amr, currentDuration);
			}
			bindView();
			setKeepScreenOn(false);
		}

		@Override
		public void onRecordFail() {
			bindView();
			setKeepScreenOn(false);
		}

		@Override
		public void onRecordCanel() {
			bindView();
			setKeepScreenOn(false);
		}
	}

	/**
	 * Reschedules itself every 1000 ms while the player is prepared and playing, and stops once
	 * the player is released or stops playing.
	 */
	private Runnable playbackUpdateProgress = new Runnable() {

		@Override
		public void run() {
			try {
				if (player != null && playerPrepaired && player.isPlaying()) {
					voiceDuration.setText(TimeUtils.getShortDuration(player.getCurrentPosition(), ":", false));
					postDelayed(this, 1000L);
				}
			} catch (Throwable e) {
			}
		}
	};
}
