/*
 * Plays one audio source from a URL or path with MediaPlayer and mirrors its position on an
 * optional SeekBar. start() prepares asynchronously. onPrepared starts playback and posts a task
 * that refreshes the seek bar every 200 ms while playing. stop() and completion both release the
 * player and set it to null, so the next start() builds a new one.
 */
package com.jalveria.android.agentapp.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.SeekBar;
import android.widget.TextView;

public class VoicePlayerController implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private MediaPlayer player;
    public String mediaUrl;
    public SeekBar progress;
    public TextView timeLabel;
    private Handler handler;
    private boolean isPrepair = false;

    public VoicePlayerController(String mediaUrl, TextView timeLabel,
                                 SeekBar progress) {
        this.mediaUrl = mediaUrl;
        this.timeLabel = timeLabel;
        this.progress = progress;
        isPrepair = false;
        // new Handler() binds to the Looper of the constructing thread. The controller must
        // therefore be built on a thread that has one, and the seek bar updates run on that
        // thread.
        this.handler = new Handler();
    }

    public Runnable playerViewUpdateTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself only while playing, so it ends on its own once stop or
            // completion sets the player to null.
            if (isPlaying()) {
                bindView();
                handler.postDelayed(this, 200);
            }
        }
    };

    protected void bindView() {
        if (this.progress != null) {
            // The max is reset to the duration on each tick, so progress and max share millisecond
            // units.
            this.progress.setMax(player.getDuration());
            this.progress.setProgress(player.getCurrentPosition());
        }
    }

    public boolean isPlaying() {
        if (player != null) {
            try {
                // isPrepair keeps this false before preparation finishes, and an exception from
                // the player also counts as not playing.
                return (isPrepair && player.isPlaying());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void start() {
        // A blank or null URL does nothing. A null field gets a fresh MediaPlayer, and an existing
        // one is reset so that a new data source can be set.
        if (!StringUtils.isBlankOrNull(mediaUrl)) {
            // prepair mediaurl
            if (this.player == null) {
                this.player = new MediaPlayer();
            } else {
                this.player.reset();
            }
            this.player.setOnPreparedListener(this);
            this.player.setOnCompletionListener(this);
            try {
                this.player.setDataSource(this.mediaUrl);
                this.player.prepareAsync();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // play the prepared media
        isPrepair = true;
        try {
            player.start();
            onStart();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    protected void onStart() {
        try {
            if (this.player != null) {
                this.player.start();
            }

            this.handler.post(this.playerViewUpdateTask);
        } catch (Throwable e) {
        }
    }

    public void stop() {
        try {
            if (this.player != null) {
                this.player.stop();
                // The player is released here, and start() creates a new one for the next data
                // source. isPrepair is not cleared here.
                this.player.reset();
                this.player.release();
                this.player = null;
                onStop();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * An empty hook for subclasses, called after stop() has released the player.
     */
    protected void onStop() {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            // After completion the player is released and the seek bar is returned to 0, so that
            // start() can replay from the beginning with a new player.
            this.player.stop();
            this.player.reset();
            this.player.release();
            this.player = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            isPrepair = false;
            if (this.progress != null)
                this.progress.setProgress(0);

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

}
