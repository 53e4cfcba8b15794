/*
 * Collects a date and time plus a note for scheduling the selected vendor product, and passes both
 * to the VendorEditorModelImpl singleton on done; back goes through the same singleton.
 */
package com.jalveria.android.agentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.jalveria.android.agentapp.CreateVendorServiceActivity;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.model.VendorEditorModelImpl;

public class VendorProductScheduleFragment extends BaseFragment<CreateVendorServiceActivity> {

    SingleDateAndTimePicker vDatePicker;
    EditText vNoteInput;

    public VendorProductScheduleFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vendor_product_schedule, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both views are kept in fields because onDone reads them when done is tapped.
        this.vDatePicker = view.findViewById(R.id.fragment_vendor_schedule_date_picker);
        this.vNoteInput = view.findViewById(R.id.fragment_vendor_schedule_note);

        view.findViewById(R.id.action_back).setOnClickListener(v -> onBackPress(v));
        view.findViewById(R.id.action_done).setOnClickListener( v -> onDone(v));
    }

    public void onBackPress(View view) {
        VendorEditorModelImpl.getInstance().onBackPress();
    }

    public void onDone(View view) {
        // getDate().getTime() gives the picked moment in milliseconds since the epoch, sent with
        // the note text as typed, even when it is empty.
        VendorEditorModelImpl.getInstance().performScheduleVendorProduct(vDatePicker.getDate().getTime(),  vNoteInput.getText().toString());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
