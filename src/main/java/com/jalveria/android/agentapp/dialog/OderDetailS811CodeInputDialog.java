/*
 * Dialog fragment that collects a service code for an order and a schedule choice: as soon as
 * possible, or not before a date picked from a date picker. It then posts them with
 * RequestPostS811Code. The order id is read from the "orderId" fragment argument in
 * onActivityCreated, so the fragment must be created with that argument. The schedule is held as
 * the selected state of the two buttons, and a picked date is stored as the not-before button's
 * tag. The dialog closes only when the request succeeds.
 */
package com.jalveria.android.agentapp.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.service.request.RequestPostS811Code;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;

public class OderDetailS811CodeInputDialog extends DialogFragment implements View.OnClickListener {
    private EditText codeInput;
    private View doneButton;
    private TextView asapButton, notBeforeButton;
    private DatePickerFragmentDialog datePickerDialog;
    private String orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style is set in onCreate because DialogFragment applies it when the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_Dialog_Grey);
    }

    @Override
    public Dialog getDialog() {
        // Each call reapplies the grey frame background to the dialog's window.
        Dialog dialog = super.getDialog();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_frame_grey_background);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_order_detail_s811_enter_service_code, rootView, false);
        asapButton = (TextView) layout.findViewById(R.id.order_detail_s811_code_input_schedule_asap);
        notBeforeButton = (TextView) layout.findViewById(R.id.order_detail_s811_code_input_schedule_not_before);
        doneButton = layout.findViewById(R.id.order_detail_s811_code_input_done_button);
        doneButton.setOnClickListener(this);
        asapButton.setOnClickListener(this);
        notBeforeButton.setOnClickListener(this);

        codeInput = (EditText) layout.findViewById(R.id.order_detail_s811_code_input);

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit; for example, clearing the field disables done.
                doneButton.setEnabled(s.length() != 0);
            }
        });

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        orderId = getArguments().getString("orderId");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_detail_s811_code_input_schedule_asap:
                // The not-before label is reset to drop any date appended to it. Its old tag
                // stays, but submitS811 reads the tag only while not-before is selected.
                asapButton.setSelected(true);
                notBeforeButton.setSelected(false);
                notBeforeButton.setText(R.string.string_Not_before);
                break;

            case R.id.order_detail_s811_code_input_schedule_not_before:
                showTimePickerSpan();
                break;

            case R.id.order_detail_s811_code_input_done_button:
                submitS811();
                break;
        }
    }

    private void submitS811() {
        // ASAP sends a notBeforeTime of 0 and not-before sends the stored tag. If reading the tag
        // throws, the stack trace is printed and 0 is sent.
        if (asapButton.isSelected() || notBeforeButton.isSelected()) {
            long notBeforeTime = 0;
            try {
                if (notBeforeButton.isSelected()) {
                    notBeforeTime = (long) notBeforeButton.getTag();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            new RequestPostS811Code(getContext(), orderId, codeInput.getText().toString(), notBeforeTime) {
                @Override
                protected void onSuccess(String response) {
                    super.onSuccess(response);
                    //close
                    OderDetailS811CodeInputDialog.this.dismiss();
                }
            }.executeRequest();
        } else {
            // With neither schedule button selected, a toast is shown and no request is made.
            ToastUtils.showShortToast(getContext(), R.string.message_Please_select_when_you_want_to_install);
        }
    }

    private void showTimePickerSpan() {
        // The picker fragment and its listener are created on the first tap and reused on later
        // taps.
        if (datePickerDialog != null) {
            datePickerDialog.show(getChildFragmentManager(), "datePickerDialog");
        } else {
            DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    StringBuilder stringBuilder = new StringBuilder();
                    // DatePicker months are zero-based, so the label adds one; month 2 and day 5
                    // give "3/5/" followed by the year.
                    stringBuilder.append(month + 1).append("/").append(dayOfMonth).append("/").append(year);
                    // The zero-based month goes to converDateToMili unchanged; that result divided
                    // by 1000 becomes the tag that submitS811 sends.
                    notBeforeButton.setTag(StringUtils.converDateToMili(dayOfMonth, month, year) / 1000L);
                    notBeforeButton.setSelected(true);
                    asapButton.setSelected(false);
                    // The label is rebuilt from the base string each time, so repeated picks
                    // replace the date instead of stacking them.
                    notBeforeButton.setText(R.string.string_Not_before);
                    notBeforeButton.append("\n");
                    notBeforeButton.append(stringBuilder);
                }
            };
            datePickerDialog = new DatePickerFragmentDialog().setListener(onDateSetListener);
            datePickerDialog.show(getChildFragmentManager(), "datePickerDialog");
        }
    }
}
