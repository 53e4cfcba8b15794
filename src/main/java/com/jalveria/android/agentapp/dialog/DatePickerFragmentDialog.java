package com.jalveria.android.agentapp.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Fragment wrapper of the platform date picker; the chosen date goes to the listener set before
 * showing. The picker opens on today's date each time it is created.
 */
public class DatePickerFragmentDialog extends DialogFragment {

    private DatePickerDialog.OnDateSetListener listener;

    /**
     * Returns this so show() can be chained. Call it before the dialog is created, because the
     * listener is read only in onCreateDialog.
     */
    public DatePickerFragmentDialog setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Calendar months are zero-based, as DatePickerDialog expects, so the month passes
        // unchanged.
        Calendar calendar = Calendar.getInstance();
        // The listener is not saved with the fragment, so a picker restored by the system after
        // recreation reports to no one.
        return new DatePickerDialog(requireActivity(), listener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }
}
