/*
 * Keeps three seek bars and a preview view in step, and hands a colour back to the caller's
 * listener. The constructor seeds the bars from the start colour, paints the preview once and
 * wires the buttons. After that, every bar move repaints the preview from getColor. Done reports
 * the bars' colour, while the CMYK button forwards the colour chosen in the second dialog. Both
 * paths report first and then dismiss; the listener may be null, in which case the buttons only
 * close the dialog.
 */
package com.jalveria.android.agentapp.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import com.jalveria.android.agentapp.R;

/**
 * Picks an opaque colour with red, green and blue sliders, starting from the given colour. The
 * CMYK button opens DialogCMYKColorInput instead, whose converted colour is passed on the same way.
 */
public class ColorPickerDialog extends BaseDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Receives the chosen colour with the dialog it came from; on the CMYK path the dialog passed
     * is still this picker, not the CMYK dialog.
     */
    public interface ColorInputListener {
        void onOk(DialogInterface dialog, int color);
    }

    /**
     * May be null; each place that reports checks it before calling.
     */
    private final ColorInputListener listener;
    private View preview;
    private SeekBar red, green, blue;

    public ColorPickerDialog(Context context, int defaultColor, ColorInputListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dialog_color_picker_layout);
        preview = findViewById(R.id.dialog_color_picker_preview);
        red = findViewById(R.id.dialog_color_picker_red);
        green = findViewById(R.id.dialog_color_picker_green);
        blue = findViewById(R.id.dialog_color_picker_blue);
        // Color.red, green and blue each take one 0 to 255 channel and drop alpha, so a start
        // colour of 0x80FF0000 opens at red 255, green 0, blue 0.
        red.setProgress(Color.red(defaultColor));
        green.setProgress(Color.green(defaultColor));
        blue.setProgress(Color.blue(defaultColor));
        // Listeners are attached after the start values so setting them draws the preview once.
        red.setOnSeekBarChangeListener(this);
        green.setOnSeekBarChangeListener(this);
        blue.setOnSeekBarChangeListener(this);
        // Paints the preview for the start colour, since the progress above was set while no
        // listener was attached.
        preview.setBackgroundColor(getColor());

        findViewById(R.id.dialog_color_picker_cmyk).setOnClickListener(this);
        findViewById(R.id.dialog_color_picker_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_color_picker_done).setOnClickListener(this);
    }

    /**
     * Color.rgb builds an opaque colour from the bars' current progress; bars at 255, 128 and 0
     * give 0xFFFF8000.
     */
    private int getColor() {
        return Color.rgb(red.getProgress(), green.getProgress(), blue.getProgress());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_color_picker_done:
                if (listener != null) {
                    // Reports before dismissing, so the listener runs while this dialog is still
                    // showing.
                    listener.onOk(this, getColor());
                }
                dismiss();
                break;

            case R.id.dialog_color_picker_cmyk:
                // The CMYK dialog closes itself after reporting; this picker closes with it.
                new DialogCMYKColorInput(getContext(), new ColorInputListener() {
                    @Override
                    public void onOk(DialogInterface dialog, int color) {
                        if (listener != null) {
                            listener.onOk(ColorPickerDialog.this, color);
                        }
                        // The anonymous listener has no dismiss of its own, so this closes the
                        // outer picker.
                        dismiss();
                    }
                }).show();
                break;

            case R.id.dialog_color_picker_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Rebuilds from all three bars rather than from progress alone, so the preview shows the
        // full colour whichever bar moved.
        preview.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
