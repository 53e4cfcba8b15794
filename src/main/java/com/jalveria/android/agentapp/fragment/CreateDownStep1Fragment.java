/*
 * First step of the down-order flow, reusing the inherited step-1 form with the order step-1
 * layout and the pick-up location confirmation message.
 */
package com.jalveria.android.agentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalveria.android.agentapp.R;

/**
 * Create order step 1
 */
public class CreateDownStep1Fragment extends CreateOrderStep1Fragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before delegating, so the inherited view creation already holds this layout.
        this.step1Layout = R.layout.activity_new_order_step1_layout;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void doSubmitForm() {
        this.addressConfirmMessage = R.string.message_Is_it_the_correct_Pick_up_location;
        super.doSubmitForm();
    }
}
