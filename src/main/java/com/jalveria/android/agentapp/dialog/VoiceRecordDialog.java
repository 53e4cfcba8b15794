/*
 * Records a voice clip, replays it and reports the result. One round button steps through the
 * states: start recording, stop recording, play the saved file, stop playback. bindView redraws
 * the label, icon, duration text and pulse from two facts: whether MediaRecorderUtil is recording,
 * and whether replaySrc holds a file. The recorder calls back into this dialog's
 * VoiceRecordListener methods. These set replaySrc, redraw, and forward to an optional
 * recordListener. A finished file's length is read with a throwaway player before
 * VoiceRecordCallback.onRecordSuccess is called. Dismissing cancels a recording in progress and
 * releases the player.
 */
package com.jalveria.android.agentapp.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.utils.CompatUtils;
import com.jalveria.android.agentapp.utils.FileUtils;
import com.jalveria.android.agentapp.utils.MediaRecorderUtil;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.TimeUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;

import java.io.File;

public class VoiceRecordDialog extends BaseDialog implements MediaRecorderUtil.VoiceRecordListener, View.OnClickListener, DialogInterface.OnDismissListener {

    private MediaRecorderUtil mediaRecorderUtil;
    private ImageView recordButton;
    private TextView durationInfo;
    private AnimatorSet recordAnimation;
    /**
     * Optional second listener. Each recorder event is forwarded to it after this dialog has
     * handled it.
     */
    private MediaRecorderUtil.VoiceRecordListener recordListener;
    private View lable;
    private View buttonActionSpan;
    /**
     * Path of the last recorded or preset audio file. Null means there is nothing to replay, which
     * selects the empty record state in bindView.
     */
    private String replaySrc;
    /**
     * Replaced by resetPlayer before each use; onDismiss releases it and sets it to null.
     */
    private MediaPlayer player;
    private VoiceRecordCallback callback;
    /**
     * Shows the playback position once a second. It reschedules itself only while the player is
     * playing, so it stops on its own when playback ends or the player is null.
     */
    private Runnable playbackUpdateProgress = new Runnable() {
        @Override
        public void run() {
            try {
                if (player != null) {
                    if (player.isPlaying()) {
                        durationInfo.setText(TimeUtils.getShortDuration(player.getCurrentPosition(), ":", false));
                        durationInfo.postDelayed(this, 1000);
                        durationInfo.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Limit in milliseconds: 3*60*1000+1000 = 181000, three minutes plus one second. 0 turns off
     * both the limit and the warning in onRecordProgress.
     */
    private long maxLenght=3*60*1000+1000;

    public VoiceRecordDialog(final Fragment fragmentContext, VoiceRecordCallback callback) {
        super(fragmentContext.getActivity());

        this.fragmentContext=fragmentContext;
        // The content is set in the constructor so the findViewById calls below can find their
        // views.
        setContentView(R.layout.dialog_voice_record_layout);

        this.callback=callback;
        // This dialog is the recorder's listener, so recording events arrive in onStartRecord,
        // onRecordProgress, onFinishRecord, onRecordCanel and onRecordFail below.
        mediaRecorderUtil = new MediaRecorderUtil(fragmentContext.getActivity(), this);
        recordButton = findViewById(R.id.dialog_voice_record_button);
        durationInfo = findViewById(R.id.dialog_voice_record_duration);
        lable = findViewById(R.id.dialog_voice_record_lable);
        recordButton.setOnClickListener(this);
        buttonActionSpan = findViewById(R.id.dialog_voice_record_action_span);
        findViewById(R.id.dialog_voice_record_delete_button).setOnClickListener(this);
        findViewById(R.id.dialog_voice_record_retry_button).setOnClickListener(this);
        findViewById(R.id.dialog_voice_record_done_button).setOnClickListener(this);
        setOnDismissListener(this);
        // The action row and duration start hidden; bindView in onCreate then sets the real state.
        buttonActionSpan.setVisibility(View.GONE);
        durationInfo.setVisibility(View.GONE);

    }

    public void setCallback(VoiceRecordCallback callback) {
        this.callback = callback;
    }

    private final Fragment fragmentContext;

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.dialog_voice_record_button: {
                    startRecord();
                    break;
                }
                // A running recording is finished first, so onFinishRecord can store the file
                // before the dialog closes.
                case R.id.dialog_voice_record_done_button: {
                    if (mediaRecorderUtil.isRecording()) {
                        mediaRecorderUtil.finish();
                    }
                    dismiss();
                    break;
                }
                case R.id.dialog_voice_record_delete_button: {
                    if (replaySrc != null) {
                        FileUtils.deleteFile(replaySrc);
                    }
                    mediaRecorderUtil.cancel();

                    // The callback is told the clip is gone after the file is deleted and any
                    // recording is cancelled.
                    if (callback != null) {
                        callback.onRecordDeleted();
                    }
                    bindView();
                    break;
                }
                case R.id.dialog_voice_record_retry_button: {
                    // Retry also clears replaySrc, so a new recording starts from the empty state.
                    if (replaySrc != null) {
                        FileUtils.deleteFile(replaySrc);
                        replaySrc = null;
                    }

                    // Without record permission, the fragment asks for it with request code 14 and
                    // the dialog closes. The answer goes to the fragment's permission result
                    // handler, not to this dialog.
                    if (SystemUtils.checkGrantedRecordPermissionStatus(getContext())) {
                        mediaRecorderUtil.start();
                    } else {

                        fragmentContext.requestPermissions(SystemUtils.getRequestRecordPermission(), 14);
                        dismiss();
                    }
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Action behind the round button, chosen case by case. While recording: finish and stop the
     * pulse. With a file that is playing: stop playback. With a file that is not playing: prepare
     * a fresh player asynchronously and start it once it is ready. With no file: start recording.
     * Without record permission, the dialog just closes.
     */
    public void startRecord() {
        if(!SystemUtils.checkGrantedRecordPermissionStatus(getContext())) {
            dismiss();
            return;
        }
        if (mediaRecorderUtil.isRecording()) {
            mediaRecorderUtil.finish();
            setRecoreAnimation(false);
        } else {
            if (replaySrc != null) {
                if (isPlaying()) {
                    setRecoreAnimation(false);
                    stopPlayback();
                } else {
                    setRecoreAnimation(true);
                    try {
                        resetPlayer();
                        player.setDataSource(replaySrc);
                        player.prepareAsync();
                        // onPrepared starts playback, posts the position updater and redraws;
                        // onCompletion redraws when the clip ends.
                        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                                durationInfo.post(playbackUpdateProgress);
                                bindView();
                            }
                        });
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                bindView();
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } else {
                setRecoreAnimation(true);
                mediaRecorderUtil.start();
            }
        }
        // Redraw at once; the player and recorder callbacks redraw again when their state changes.
        bindView();
    }

    /**
     * Sets a file to replay without recording. Call it before the dialog is first shown, so that
     * bindView in onCreate draws the replay state.
     */
    public void setVoice(String replaySrc) {
        this.replaySrc = replaySrc;
    }

    private void stopPlayback() {
        // The updater is removed before the release, so it does not read the player afterwards.
        // The field still holds the released player, and isPlaying reads any throw from it as not
        // playing.
        durationInfo.removeCallbacks(playbackUpdateProgress);
        if (player != null) {
            player.release();
        }
        bindView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindView();
    }

    /**
     * Chooses one of four UI states. Recording: duration shown, stop icon, pulse on. File playing:
     * stop icon, pulse on. File idle: replay icon, the file's duration, no pulse. No file: label
     * and record icon only. The action row shows only when a file exists. A Throwable is printed
     * and leaves the views as they were.
     */
    private void bindView() {
        try {

            if (mediaRecorderUtil.isRecording()) {
                durationInfo.setVisibility(View.VISIBLE);
                lable.setVisibility(View.GONE);
                buttonActionSpan.setVisibility(View.GONE);
                setRecoreAnimation(true);
                recordButton.setImageResource(R.drawable.btn_stoprecord);
            } else {
                // Outside recording, the last-30-seconds warning is undone: the text color goes
                // back to normal and the blink animation kept in the tag is ended.
                durationInfo.setTextColor(CompatUtils.getColor(getContext(), R.color.base_text));
                if (durationInfo.getTag() != null && durationInfo.getTag() instanceof ObjectAnimator) {
                    ((ObjectAnimator) durationInfo.getTag()).end();
                    ((ObjectAnimator) durationInfo.getTag()).cancel();
                }
                if (replaySrc != null) {

                    if (isPlaying()) {
                        recordButton.setImageResource(R.drawable.btn_stoprecord);
                        setRecoreAnimation(true);
                    } else {
                        recordButton.setImageResource(R.drawable.btn_replay);
                        durationInfo.setVisibility(View.VISIBLE);
                        // Fills the duration text with the saved clip's length.
                        MediaRecorderUtil.bindDuration(replaySrc, durationInfo);

                        setRecoreAnimation(false);
                    }
                    durationInfo.setVisibility(View.VISIBLE);
                    buttonActionSpan.setVisibility(View.VISIBLE);
                } else {
                    durationInfo.setVisibility(View.GONE);
                    buttonActionSpan.setVisibility(View.GONE);
                    lable.setVisibility(View.VISIBLE);
                    recordButton.setImageResource(R.drawable.btn_record);
                    setRecoreAnimation(false);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the pulse AnimatorSet once and reuses it: alpha 0.999 to 1 and scale 0.9 to 1 over
     * 700 ms, each child repeating forever in reverse. Turning it off cancels each child and the
     * set, then resets alpha and scale to 1 so the button is not left shrunken.
     */
    private void setRecoreAnimation(boolean on) {
        if (on) {
            if (recordAnimation == null) {
                AnimatorSet set = new AnimatorSet();
                set.play(ObjectAnimator.ofFloat(recordButton, View.ALPHA, 0.999f, 1f))
                        .with(ObjectAnimator.ofFloat(recordButton, View.SCALE_X, 0.9f, 1f))
                        .with(ObjectAnimator.ofFloat(recordButton, View.SCALE_Y, 0.9f, 1f));


                DecelerateInterpolator interpolator = new DecelerateInterpolator();
                // AnimatorSet has no repeat setting of its own, so each child gets the duration,
                // interpolator and infinite repeat itself.
                for (Animator animate : set.getChildAnimations()) {
                    animate.setDuration(700);
                    animate.setInterpolator(interpolator);
                    ((ObjectAnimator) animate).setRepeatCount(ObjectAnimator.INFINITE);
                    ((ObjectAnimator) animate).setRepeatMode(ObjectAnimator.REVERSE);
                }
                recordAnimation = set;
            }
            recordAnimation.start();
        } else {
            if (recordAnimation != null) {
                for (Animator animate : recordAnimation.getChildAnimations()) {

                    animate.cancel();
                }
                recordAnimation.cancel();
                ViewCompat.setAlpha(recordButton, 1);
                ViewCompat.setScaleX(recordButton, 1);
                ViewCompat.setScaleY(recordButton, 1);
            }
        }
    }


    /**
     * Any Throwable from the player, for example one already released, is read as not playing.
     */
    private boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (Throwable th) {

        }
        return false;
    }

    public void setRecordListener(MediaRecorderUtil.VoiceRecordListener listener) {
        this.recordListener = listener;
    }

    /**
     * Called by the recorder with the elapsed time in milliseconds. With the default limit of
     * 181000, the duration text turns red and blinks from 151000. At 181000, startRecord finishes
     * the recording, since one is running, and a toast names the limit.
     */
    @Override
    public void onRecordProgress(long lenght) {
        if (maxLenght != 0) {
            if (lenght >= maxLenght) {
                try {
                    startRecord();
                }catch (Throwable th) {
                    th.printStackTrace();
                }
                ToastUtils.showShortToast(getContext(), R.string.message_max_3_minutes_recording);
            } else if (lenght >= maxLenght - 30 * 1000 && !(durationInfo.getTag() instanceof ObjectAnimator && ((ObjectAnimator) durationInfo.getTag()).isRunning())) { //less than 30s
                ObjectAnimator alphaAnimate = ObjectAnimator.ofFloat(durationInfo, View.ALPHA, 1f, 0.2f);
                alphaAnimate.setDuration(500);
                alphaAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
                alphaAnimate.setRepeatMode(ObjectAnimator.REVERSE);
                alphaAnimate.setRepeatCount(ObjectAnimator.INFINITE);
                alphaAnimate.start();
                durationInfo.setTextColor(Color.RED);
                // The blink animation is kept in the view tag so bindView can end it later.
                durationInfo.setTag(alphaAnimate);

            }
        }

        // The text is updated on every tick, including the tick that reaches the limit.
        durationInfo.setText(TimeUtils.getShortDuration(lenght, ":", true));
        if (recordListener != null) {
            recordListener.onRecordProgress(lenght);
        }
    }

    @Override
    public void onStartRecord() {

        bindView();
        if (recordListener != null) {
            recordListener.onStartRecord();
        }
    }

    @Override
    public void onFinishRecord(final String outPut) {

        Log.d("record", "record output " + outPut);
        // replaySrc is set before bindView so the redraw shows the replay state.
        replaySrc = outPut;
        bindView();
        if (recordListener != null) {
            recordListener.onFinishRecord(outPut);
        }
        // A blank or missing output skips the length probe, so onRecordSuccess is not called for
        // it. The probe prepares a fresh player only to read the clip's length in milliseconds,
        // releases it, then passes the path and length to the callback. An error while setting it
        // up goes through onRecordFail.
        if (!StringUtils.isBlank(outPut) && new File(outPut).exists()) {
            try {
                resetPlayer();
                player.setDataSource(outPut);
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                            int duration = mp.getDuration();
                            mp.release();
                            if (callback != null) {
                                callback.onRecordSuccess(outPut, duration);
                            }
                    }
                });
                player.prepareAsync();
            } catch (Throwable th) {
                th.printStackTrace();
                onRecordFail();
            }
        }

    }

    @Override
    public void onRecordCanel() {
        // Clearing replaySrc and the player sends bindView back to the empty record state.
        replaySrc = null;
        resetPlayer();
        bindView();
        if (recordListener != null) {
            recordListener.onRecordCanel();
        }
    }

    @Override
    public void onRecordFail() {
        resetPlayer();
        bindView();
        if (recordListener != null) {
            recordListener.onRecordFail();
        }
    }

    /**
     * Releases the old player before replacing it. If either step throws, the error is printed and
     * the field keeps its old value.
     */
    private void resetPlayer() {
        try {
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // Cancels a recording that is still running, so it does not continue after the dialog
        // closes.
        if (mediaRecorderUtil != null && mediaRecorderUtil.isRecording()) {
            mediaRecorderUtil.cancel();
        }
        try {
            if (player != null) {
                player.release();
                player = null;
            } else {
                player = new MediaPlayer();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Milliseconds; 0 turns off both the limit and the warning. The warning starts at maxLenght
     * minus 30000, so with 20000 the threshold is -10000 and the text blinks from the first tick.
     */
    public void setMaxLenght(long maxLenght) {
        this.maxLenght = maxLenght;
    }

    /**
     * Final result: onRecordDeleted after the delete button, and onRecordSuccess with the path and
     * length in milliseconds once a finished recording's length has been read.
     */
    public interface VoiceRecordCallback {
        void onRecordDeleted();

        void onRecordSuccess(String filePath, long duration);
    }
}
