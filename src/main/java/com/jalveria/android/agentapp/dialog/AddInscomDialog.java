/*
 * Abstract dialog that collects a company name, a phone number and an email address. Submission is
 * triggered either by the done button or by the keyboard's Done action in the email field, and
 * both paths go through done. validateInput checks all three fields together, shakes each invalid
 * field and shows every problem in one toast. Only valid input reaches the subclass's onSubmit,
 * which receives the phone in normalized form. This class never dismisses the dialog itself.
 */
package com.jalveria.android.agentapp.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.utils.AnimatorUtils;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;
import com.jalveria.android.agentapp.view.PhoneFormattingTextWatcher;

import java.util.ArrayList;
import java.util.List;

public abstract class AddInscomDialog extends BaseDialog {

    private TextView title;
    private EditText nameInput;
    private EditText phoneInput;
    private EditText emailInput;

    public AddInscomDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_add_inscom_layout);
        findViewById(R.id.dialog_add_inscom_done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });

        title= findViewById(R.id.dialog_add_inscom_title);
        nameInput = findViewById(R.id.dialog_add_inscom_name_input);
        phoneInput = findViewById(R.id.dialog_add_inscom_phone_input);
        phoneInput.addTextChangedListener(new PhoneFormattingTextWatcher());
        emailInput = findViewById(R.id.dialog_add_inscom_email_input);
        emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits. Returning false for any other action leaves it to
                // the default editor handling.
                if (actionId== EditorInfo.IME_ACTION_DONE){
                    done();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public AddInscomDialog setDialogTitle(String title){
        this.title.setText(title);
        return this;
    }

    /**
     * Unlike a stop-at-first-error check, every field is checked, and at most one message is added
     * per field because of the else-if chains. For the phone to pass, its normalized form must be
     * exactly ten characters long. Each message is prefixed with a newline, and the final trim
     * removes the leading one before the toast is shown.
     */
    private boolean validateInput(){
        List<View> shakeViewsList = new ArrayList<View>();
        StringBuilder messageBuilder = new StringBuilder();
        boolean inputValid = true;

        if (StringUtils.isBlank(nameInput)) {
            inputValid = false;
            messageBuilder.append("\n").append(getContext().getString(R.string.message_Enter_signpost_company_name));
            shakeViewsList.add(nameInput);
        }

        if (StringUtils.isBlank(phoneInput)) {
            inputValid = false;
            shakeViewsList.add(phoneInput);
            messageBuilder.append("\n").append(getContext().getString(R.string.message_missing_phone));
        } else if (StringUtils.normalizeNumberExcludePlush(phoneInput.getText().toString()).length() != 10) {
            inputValid = false;
            shakeViewsList.add(phoneInput);
            messageBuilder.append("\n").append(getContext().getString(R.string.message_phone_must_contain_10_digits));
        }

        if (StringUtils.isBlank(emailInput)) {
            inputValid = false;
            shakeViewsList.add(emailInput);
            messageBuilder.append("\n").append(getContext().getString(R.string.message_Enter_email));
        } else if (!StringUtils.isValidEmail(emailInput.getText().toString())) {
            inputValid = false;
            shakeViewsList.add(emailInput);
            messageBuilder.append("\n").append(getContext().getString(R.string.message_email_format_invalid));
        }

        if (!inputValid) {
            // All invalid fields are shaken together in one call.
            AnimatorUtils.shake(shakeViewsList.toArray(new View[shakeViewsList.size()]));
            ToastUtils.showShortToast(getContext(), messageBuilder.toString().trim());
        }
        return inputValid;
    }

    /**
     * The phone text is normalized again here, so onSubmit receives the same form that validation
     * measured, not the formatted text on screen.
     */
    private void done(){
        if (validateInput()){
            onSubmit(
                    nameInput.getText().toString(),
                    StringUtils.normalizeNumberExcludePlush(phoneInput.getText().toString()),
                    emailInput.getText().toString()
            );
        }
    }

    public abstract void onSubmit(String inscomName,String inscomPhone,String inscomEmail);
}
