/*
 * Lets the user pick a stroke size from 0 to 100 on a seek bar, with a label showing it in pixels.
 * init builds the views after the base init. Done calls the listener with 1 and then dismisses,
 * and the caller reads the size through getValue.
 */
package com.jalveria.android.agentapp.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;

public class StrokeSizeInputDialog extends BaseDialog {
    protected TextView value;
    protected SeekBar seek;
    protected DialogInterface.OnClickListener listener;
    private int strokeValue;

    public StrokeSizeInputDialog(Context context, int currentValue, DialogInterface.OnClickListener listener) {
        super(context);
        this.strokeValue = currentValue;
        this.listener = listener;
    }

    /**
     * Reads the seek bar, not strokeValue, so it only works after init has built the views.
     */
    public int getValue() {
        return seek.getProgress();
    }

    protected void init() {
        super.init();
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.dialog_stroke_size_input_layout);
        value = findViewById(R.id.value);
        seek = findViewById(R.id.seekBar);
        // Set by hand because the change listener is attached after setProgress below and so does
        // not fire for the starting value.
        value.setText(String.format("%spx", strokeValue));
        seek.setMax(100);
        seek.setProgress(strokeValue);
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                value.setText(String.format("%spx", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check on the listener, so the constructor must be given one.
                listener.onClick(StrokeSizeInputDialog.this, 1);
                dismiss();
            }
        });
    }

}
