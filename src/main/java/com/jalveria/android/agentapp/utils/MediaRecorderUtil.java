/*
 * Records microphone audio to an AAC file and reports progress, and separately reads the length of
 * an audio file into a TextView. A caller runs start(), then either finish() or cancel(). While
 * the MediaRecorder field is non-null, a Handler re-posts itself every 100 ms and passes the
 * elapsed milliseconds to the listener. The recorder, output path and start time are shared
 * between these calls: finish() hands the path to the listener and forgets it, while cancel()
 * deletes the file. finish() discards recordings of one second or less by calling cancel().
 */
package com.jalveria.android.agentapp.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;

import java.io.IOException;

public class MediaRecorderUtil {
    
    /**
     * Threshold in milliseconds used by finish(). A duration exactly equal to it still counts as
     * too short.
     */
    private static final int SOUND_RECORDER_MINIMUN_LENGHT = 1000; 
    public static String VOICE_FILE_EXTENTION = ".aac";
    private Handler hander;
    private long startTime;
    private VoiceRecordListener listener;
    private MediaRecorder mediaRecorder;
    private String output;
    private Context context;
    
    /**
     * Callbacks fired by start(), finish() and cancel(), plus onRecordProgress from the 100 ms
     * handler tick.
     */
    public interface VoiceRecordListener{
        public void onRecordCanel();
        public void onFinishRecord(String outputPath);
        public void onRecordProgress(long time); // in Millis
        public void onRecordFail();
        public void onStartRecord();
    }
    
    public MediaRecorderUtil(Context context, VoiceRecordListener listener) {
        this.listener = listener;        
        // Each tick reports the elapsed time and schedules the next tick only while a recorder
        // exists. Clearing mediaRecorder or removing message 0 therefore ends the loop.
        this.hander = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (MediaRecorderUtil.this.listener != null) {
                    long recordingTime = System.currentTimeMillis() - startTime;
                    MediaRecorderUtil.this.listener.onRecordProgress(recordingTime);
                }
                if (MediaRecorderUtil.this.mediaRecorder != null) {
                    MediaRecorderUtil.this.hander.sendEmptyMessageDelayed(0, 100);
                }
                return false;
            }
        });
        this.context = context;
    }
    
    public static void bindDuration(String filepath, final TextView tv) {
        bindDuration(filepath, tv, false);
    }
    
    /**
     * Any MediaPlayer left in the view's tag by an earlier call is released first, so rebinding
     * the same TextView does not keep the old player alive. The file is prepared asynchronously:
     * "..." shows until it is ready, and an IOException from setDataSource shows "00:00" instead.
     */
    public static void bindDuration(String filepath, final TextView tv, final boolean centisec) {
        try {            
            if (tv.getTag() != null && tv.getTag() instanceof MediaPlayer) {
                try {
                    MediaPlayer mp = (MediaPlayer) tv.getTag();
                    mp.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            tv.setText("...");
            final MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(filepath);
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mmp) {
                    try {
                        // Clears the tag so a later call will not try to release this player again
                        // after it is released here.
                        tv.setTag(null);

                        // The duration is in milliseconds and is formatted by TimeUtils with ":"
                        // as separator, with centisec passed through.
                        int duration = mmp.getDuration();
                        mmp.release();
                        String localMinute = TimeUtils.getShortDuration(duration, ":", centisec);
                        tv.setText(localMinute);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                
                @Override
                public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                    return false;
                }
            });
            mp.prepareAsync();
            // Stored so that the next bindDuration on this view can release the player if
            // preparation has not finished yet.
            tv.setTag(mp);
        } catch (IOException e) {
            e.printStackTrace();
            tv.setText("00:00");
        }
    }

    /**
     * Only meaningful while recording, because finish() and cancel() reset startTime to 0.
     */
    public long getRecordDuration() {
        return System.currentTimeMillis() - startTime;
    }
    
    public boolean isRecording() {
        return this.mediaRecorder != null;
    }
    
    /**
     * Any output file left from a previous take is deleted before a new path is generated.
     */
    public void start() {
        if(!StringUtils.isBlank(output)){
            FileUtils.deleteFile(output);
            output = null;
        }
        output = FileUtils.generalVoiceOutputPath(VOICE_FILE_EXTENTION);
        
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(output);
        
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            if(listener != null){
                listener.onStartRecord();
            }

            // startTime is set only after the recorder has started, so the first progress tick and
            // the duration check measure from the moment recording actually began.
            startTime = System.currentTimeMillis();
            hander.sendEmptyMessageDelayed(0, 100);
        } catch (Throwable e) {
            e.printStackTrace();
            if(listener != null){
                listener.onRecordFail();
            }

            // Nulling the recorder makes isRecording() false and stops the tick from re-posting.
            hander.removeMessages(0);
            mediaRecorder = null;
        }
    }

    /**
     * Stops and releases the recorder, deletes the partial file and notifies onRecordCanel.
     * finish() also calls it for takes that are too short.
     */
    public void cancel() {
        try {
            if(mediaRecorder != null){
                try {
                    // MediaRecorder.stop() throws a RuntimeException when no valid data was
                    // captured, as in a very short take. It is caught here so that release() still
                    // runs.
                    mediaRecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                mediaRecorder.release();
                mediaRecorder = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        try {
            startTime = 0;
            if (output != null) {
                FileUtils.deleteFile(output);
            }
            output = null;
            if(listener != null){
                listener.onRecordCanel();
            }
            hander.removeMessages(0);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally{
            // Repeats the reset so the recorder and file are cleared even if a listener callback
            // above threw.
            mediaRecorder = null;
            if(!StringUtils.isBlank(output)){
                FileUtils.deleteFile(output);
                output = null;
            }
        }
    }

    public void finish() {
        try {
            hander.removeMessages(0);
            // Example: a take started 800 ms ago gives 800, which is at most 1000, so the toast
            // shows and the file is deleted.
            long recordTime = getRecordDuration();

            if(recordTime <= SOUND_RECORDER_MINIMUN_LENGHT) {
                // Minimum 1 second
                // Show toast
                ToastUtils.showShortToast(context, R.string.message_Minimum_1_second);
                cancel();
            }
            else {
                if(mediaRecorder != null){
                    try{
                        mediaRecorder.stop();
                    }catch(Throwable e){
                        e.printStackTrace();
                    }
                    
                    mediaRecorder.release();
                    mediaRecorder = null;
                }

                listener.onFinishRecord(output);
                // The output path is cleared only after the listener has received it, so a later
                // start() or cancel() will not delete the finished file.
                output = null;
                startTime = 0;
            }
        } catch(Throwable e){
            e.printStackTrace();
            // On an unexpected failure the file is deleted and onRecordFail is reported, but only
            // when a listener is set.
            if(listener != null){
                if(!StringUtils.isBlank(output)){
                    FileUtils.deleteFile(output);
                    output = null;
                }

                listener.onRecordFail();
            }
        }
    }

    public void delete() {
        FileUtils.deleteFile(output);        
    }
}
