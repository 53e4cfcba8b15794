/*
 * Shows a full-width input dialog at the bottom of the screen with a transparent window
 * background; it opens the keyboard once the field is laid out and hides it on close. The done
 * button passes the text to onEdited, which subclasses may override; the base version only hides
 * the keyboard and dismisses.
 */
package com.jalveria.android.agentapp.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.utils.SystemUtils;

public class DialogQuickInput extends BaseDialog {
    private EditText input;

    public DialogQuickInput(final Context context) {
        super(context, R.style.AppTheme_Dialog);
        setCanceledOnTouchOutside(true);

        final Window window = getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.horizontalWeight = 1;
        window.setAttributes(params);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.span_quick_input_layout);
        input = findViewById(R.id.dialog_quick_input);

        findViewById(R.id.dialog_quick_input_action_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEdited(input.getText().toString());
            }
        });
    }

    public EditText getInput() {
        return input;
    }

    /**
     * An override that does not call super leaves the dialog open.
     */
    protected void onEdited(String text) {
        SystemUtils.hideKeyboard(input);
        dismiss();
    }

    @Override
    public void dismiss() {
        // The field is made unfocusable and disabled before the keyboard is hidden, so it cannot
        // take focus again while closing.
        input.setFocusable(false);
        input.setEnabled(false);

        SystemUtils.hideKeyboard(input);
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //force show keyboard after input was layout
        input.post(new Runnable() {
            @Override
            public void run() {
                SystemUtils.showKeyboard(input);
                // Puts the cursor after any text set through getInput before the dialog was shown.
                input.setSelection(input.length());
            }
        });
    }
}
