/*
 * Abstract dialog that collects an office's name, phone and email and offers two submit buttons,
 * one for each payment option. Each button calls done with its own option value. done runs
 * validateInput, which checks every field, shakes all invalid ones and shows their messages in a
 * single toast. Only valid input reaches the subclass's onSubmit. This class never dismisses the
 * dialog.
 */
package com.jalveria.android.agentapp.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.utils.AnimatorUtils;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;
import com.jalveria.android.agentapp.view.PhoneFormattingTextWatcher;

import java.util.ArrayList;
import java.util.List;

public abstract class AddOfficeDialog extends BaseDialog implements View.OnClickListener {

    private EditText nameInput;
    private EditText phoneInput;
    private EditText emailInput;

    public AddOfficeDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_add_office_layout);

        nameInput = findViewById(R.id.dialog_add_office_name_input);
        phoneInput = findViewById(R.id.dialog_add_office_phone_input);
        phoneInput.addTextChangedListener(new PhoneFormattingTextWatcher());
        emailInput = findViewById(R.id.dialog_add_office_email_input);

        findViewById(R.id.dialog_add_office_i_pay).setOnClickListener(this);
        findViewById(R.id.dialog_add_office_office_pay).setOnClickListener(this);
    }

    /**
     * Checks all three fields rather than stopping at the first error. The phone must have exactly
     * ten characters after normalizeNumberExcludePlush, and the email must pass isValidEmail. A
     * leading newline is added before each message and trimmed off before display.
     */
    private boolean validateInput() {
        List<View> shakeViewsList = new ArrayList<View>();
        StringBuilder messageBuilder = new StringBuilder();

        boolean inputValid=true;

        if (StringUtils.isBlank(nameInput)) {
            inputValid = false;
            messageBuilder.append("\n").append(getContext().getString(R.string.message_missing_name));
            shakeViewsList.add(nameInput);
        }

        if (StringUtils.isBlank(phoneInput)) {
            inputValid = false;
            messageBuilder.append("\n").append(getContext().getString(R.string.message_missing_phone));
            shakeViewsList.add(phoneInput);
        } else if (StringUtils.normalizeNumberExcludePlush(phoneInput.getText().toString()).length() != 10) {
            inputValid = false;
            messageBuilder.append("\n").append(getContext().getString(R.string.message_phone_must_contain_10_digits));
            shakeViewsList.add(phoneInput);
        }

        if (StringUtils.isBlank(emailInput)) {
            inputValid = false;
            messageBuilder.append("\n").append(getContext().getString(R.string.message_Enter_email));
            shakeViewsList.add(emailInput);
        } else if(!StringUtils.isValidEmail(emailInput.getText().toString())){
            inputValid=false;
            messageBuilder.append("\n").append(getContext().getString(R.string.message_email_format_invalid));
            shakeViewsList.add(emailInput);
        }

        if (!inputValid) {
            AnimatorUtils.shake(shakeViewsList.toArray(new View[shakeViewsList.size()]));
            ToastUtils.showShortToast(getContext(), messageBuilder.toString().trim());
        }

        return inputValid;
    }

    /**
     * payOption is passed through unchanged; the phone is sent in normalized form, matching what
     * validation measured.
     */
    private void done(int payOption){
        if (validateInput()){
            onSubmit(
                    nameInput.getText().toString(),
                    StringUtils.normalizeNumberExcludePlush(phoneInput.getText().toString()),
                    emailInput.getText().toString(),
                    payOption
            );
        }
    }

    @Override
    public void onClick(View v) {
        // The i_pay button submits option 0 and the office_pay button submits option 1. Clicks on
        // any other view are ignored.
        int id=v.getId();
        switch (id){
            case R.id.dialog_add_office_i_pay:
                done(0);
                break;
            case R.id.dialog_add_office_office_pay:
                done(1);
                break;
        }
    }
    /**
     * Receives validated values; payOption is 0 or 1 as chosen in onClick.
     */
    public abstract void onSubmit(String officeName, String officePhone, String officeEmail, int payOption);
}
