/*
 * Delivery variant of the first order-creation step: it reuses the inherited step-1 form and only
 * swaps in its own layout and the pick-up confirmation message.
 */
package com.jalveria.android.agentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalveria.android.agentapp.R;

/**
 * Create delivery order step 1
 */
public class CreateDeliveryStep1Fragment extends CreateOrderStep1Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.step1Layout = R.layout.activity_new_delivery_step1_layout;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void doSubmitForm() {
        // Assigned before delegating, so the inherited submit already holds the pick-up message
        // when it runs.
        this.addressConfirmMessage = R.string.message_Is_it_the_correct_Pick_up_location;
        super.doSubmitForm();
    }
}
