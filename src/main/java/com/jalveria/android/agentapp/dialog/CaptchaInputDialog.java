/*
 * Image-captcha dialog that loads the captcha picture from a URL, shows the question, and lays 16
 * tappable cells over the image. Each tap toggles a cell and keeps a sorted list of 1-based cell
 * numbers. Finish dismisses the dialog and hands that list as an int array to onFinish, a no-op
 * that callers override to receive the answer.
 */
package com.jalveria.android.agentapp.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CaptchaInputDialog extends BaseDialog implements View.OnClickListener{
    private String captchaUrl;
    /**
     * Holds the selected cells as ascending 1-based numbers, with no duplicates.
     */
    private List<Integer> selectedCell;

    public CaptchaInputDialog(Context context, String captchaUrl, String question) {
        super(context);
        this.captchaUrl = captchaUrl;
        selectedCell = new ArrayList<>();
        setContentView(R.layout.dialog_captcha_input_layout);
        ((TextView) findViewById(R.id.dialog_captcha_message)).setText(question);

        int[] displaySize = SystemUtils.getDisplaySize(context);
        // The smaller screen side bounds both dimensions, so the square captcha fits either
        // orientation.
        int maxSize = Math.min(displaySize[0], displaySize[1]);

        ImageCache.getInstance().loadImageFromHttp((ImageView) findViewById(R.id.dialog_captcha_image), captchaUrl, maxSize, maxSize);

        findViewById(R.id.dialog_captcha_finish).setOnClickListener(this);
        findViewById(R.id.dialog_captcha_cell_0).setOnClickListener(this);
        findViewById(R.id.dialog_captcha_cell_1).setOnClickListener(this);
        findViewById(R.id.dialog_captcha_cell_2).setOnClickListener(this);
        findViewById(R.id.dialog_captcha_cell_3).setOnClickListener(this);
        findViewById(R.id.dialog_captcha_cell_4).setOnClickListener(this);
        findViewById(R.id.dialog_captcha_cell_5).setOnClickListener(this);
        findViewById(R.id.dialog_captcha_cell_6).setOnClickListener(this);
        findViewById(R.id.dialog_captcha_cell_7).setOnClickListener(this);
        findViewById(R.id.dialog_captcha_cell_8).setOnClickListener(this);
        findViewById(R.id.dialog_captcha_cell_9).setOnClickListener(this);
        findViewById(R.id.dialog_captcha_cell_10).setOnClickListener(this);
        findViewById(R.id.dialog_captcha_cell_11).setOnClickListener(this);
        findViewById(R.id.dialog_captcha_cell_12).setOnClickListener(this);
        findViewById(R.id.dialog_captcha_cell_13).setOnClickListener(this);
        findViewById(R.id.dialog_captcha_cell_14).setOnClickListener(this);
        findViewById(R.id.dialog_captcha_cell_15).setOnClickListener(this);
    }

    /**
     * The constructor already loads the image, so the first show skips loading. Every later show
     * reloads from the same URL.
     */
    boolean isFirstTimeShow = true;

    @Override
    public void show() {
        super.show();
        if (isFirstTimeShow) isFirstTimeShow = false;
        else {
            int[] displaySize = SystemUtils.getDisplaySize(getContext());
            int maxSize = Math.min(displaySize[0], displaySize[1]);
            ImageCache.getInstance().loadImageFromHttp((ImageView) findViewById(R.id.dialog_captcha_image), captchaUrl, maxSize, maxSize);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_captcha_cell_0:
            case R.id.dialog_captcha_cell_1:
            case R.id.dialog_captcha_cell_2:
            case R.id.dialog_captcha_cell_3:
            case R.id.dialog_captcha_cell_4:
            case R.id.dialog_captcha_cell_5:
            case R.id.dialog_captcha_cell_6:
            case R.id.dialog_captcha_cell_7:
            case R.id.dialog_captcha_cell_8:
            case R.id.dialog_captcha_cell_9:
            case R.id.dialog_captcha_cell_10:
            case R.id.dialog_captcha_cell_11:
            case R.id.dialog_captcha_cell_12:
            case R.id.dialog_captcha_cell_13:
            case R.id.dialog_captcha_cell_14:
            case R.id.dialog_captcha_cell_15:
                // The view tag holds a 0-based index, so tag "3" becomes cell 4. remove is given
                // an Integer, so it removes by value and not by position, which clears any earlier
                // entry before the toggle.
                Integer selectedValue = Integer.valueOf((String) v.getTag()) + 1;
                selectedCell.remove(selectedValue);
                if (v.isSelected()){
                    // A deselected cell becomes fully transparent and is left out of the list; a
                    // selected one becomes opaque and is added.
                    v.setAlpha(0.0f);
                    v.setSelected(false);
                }
                else {
                    v.setAlpha(1.0f);
                    v.setSelected(true);
                    selectedCell.add(selectedValue);
                }
                // Keeps the order ascending, so tapping tags "6" and then "1" yields [2, 7].
                Collections.sort(selectedCell);
                break;
            case R.id.dialog_captcha_finish:
                // The dialog closes before the answer is delivered.
                dismiss();
                int[] objectSet = new int[selectedCell.size()];
                for (int i = 0, l = objectSet.length; i < l; i++) objectSet[i] = selectedCell.get(i);
                onFinish(objectSet);
                break;
        }
    }

    public void onFinish(int[] cell){ }
}
