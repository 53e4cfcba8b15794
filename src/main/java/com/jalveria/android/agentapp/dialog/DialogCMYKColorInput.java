/*
 * Collects four CMYK channel values, checks them, and sends them to a conversion request whose
 * response is parsed as a color and handed to the caller's listener. Focus moves to the next field
 * once a field holds three characters, so C, M, Y and K can be typed in one run. The done button
 * and the keyboard's done action on the K field take the same path: validateInput checks that no
 * field is empty, then done parses each value and checks it lies in 0..100 before sending. The
 * dialog closes itself only after a successful conversion.
 */
package com.jalveria.android.agentapp.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.service.RequestParseCMYKToRGB;

public class DialogCMYKColorInput extends BaseDialog implements View.OnClickListener {

    /**
     * Receives the converted color; dismiss sets it to null, and onSuccess checks for that before
     * calling it.
     */
    private ColorPickerDialog.ColorInputListener convertedListener;
    private EditText chanelC, chanelM, chanelY, chanelK;

    public DialogCMYKColorInput(Context context, ColorPickerDialog.ColorInputListener convertedListener) {
        super(context);
        this.convertedListener = convertedListener;
    }

    @Override
    protected void init() {
        super.init();
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_color_cmyk_input_layout);

        // One watcher is shared by all four fields, so it uses the focused view, not the edited
        // text, to decide which field comes next. K has no next field, so it has no case here and
        // focus stays on it.
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Three characters is the trigger: typing "100" in C moves focus to M at once,
                // while "50" stays in C until the user moves on.
                if (s.length() == 3) {
                    View view = getCurrentFocus();
                    if (view != null) {
                        switch (view.getId()) {
                            case R.id.dialog_color_C:
                                chanelM.requestFocus();
                                break;

                            case R.id.dialog_color_M:
                                chanelY.requestFocus();
                                break;

                            case R.id.dialog_color_Y:
                                chanelK.requestFocus();
                                break;
                        }
                    }
                }
            }
        };

        chanelC = findViewById(R.id.dialog_color_C);
        chanelM = findViewById(R.id.dialog_color_M);
        chanelY = findViewById(R.id.dialog_color_Y);
        chanelK = findViewById(R.id.dialog_color_K);

        chanelC.addTextChangedListener(textWatcher);
        chanelM.addTextChangedListener(textWatcher);
        chanelY.addTextChangedListener(textWatcher);
        chanelK.addTextChangedListener(textWatcher);

        findViewById(R.id.dialog_color_done).setOnClickListener(this);

        findViewById(R.id.dialog_color_cancel).setOnClickListener(this);

        chanelK.addTextChangedListener(textWatcher);

        // The keyboard's done action on the last field submits the same way as the done button;
        // returning false leaves the action unconsumed, so the default handling still runs.
        chanelK.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (validateInput()) {
                        done();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Runs only after validateInput has found all four fields non-empty. Fields are range-checked
     * in C, M, Y, K order, and the first value outside 0..100 gets focus and stops the send; for
     * example C=20, M=150 puts focus on M.
     */
    private void done() {
        final int C = Integer.valueOf(chanelC.getText().toString());
        final int M = Integer.valueOf(chanelM.getText().toString());
        final int Y = Integer.valueOf(chanelY.getText().toString());
        final int K = Integer.valueOf(chanelK.getText().toString());

        if (C < 0 || C > 100) {
            chanelC.requestFocus();
            return;
        }

        if (M < 0 || M > 100) {
            chanelM.requestFocus();
            return;
        }


        if (Y < 0 || Y > 100) {
            chanelY.requestFocus();
            return;
        }

        if (K < 0 || K > 100) {
            chanelK.requestFocus();
            return;
        }

        // The conversion result arrives as a string that is passed to Color.parseColor.
        new RequestParseCMYKToRGB(getContext(), C, M, Y, K) {
            @Override
            protected void onSuccess(String response) {
                super.onSuccess(response);
                // The listener is called only while the dialog is still showing, so a response
                // that arrives after cancel is dropped; the dialog dismisses itself only in this
                // success path.
                if (convertedListener != null && getContext() != null && DialogCMYKColorInput.this.isShowing()) {
                    convertedListener.onOk(DialogCMYKColorInput.this, Color.parseColor(response));
                    DialogCMYKColorInput.this.dismiss();
                }
            }
        }.executeRequest();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        convertedListener = null;
    }

    /**
     * Stops at the first empty field in C, M, Y, K order and focuses it with select-all-on-focus
     * set, so new typing replaces its contents. Only emptiness is checked here; ranges are checked
     * in done.
     */
    private boolean validateInput() {
        if (chanelC.length() == 0) {
            chanelC.setSelectAllOnFocus(true);
            chanelC.requestFocus();
            return false;
        }

        if (chanelM.length() == 0) {
            chanelM.setSelectAllOnFocus(true);
            chanelM.requestFocus();
            return false;
        }

        if (chanelY.length() == 0) {
            chanelY.setSelectAllOnFocus(true);
            chanelY.requestFocus();
            return false;
        }

        if (chanelK.length() == 0) {
            chanelK.setSelectAllOnFocus(true);
            chanelK.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_color_done:
                if (validateInput()) {
                    done();
                }
                break;

            case R.id.dialog_color_cancel:
                dismiss();
                break;
        }
    }
}
