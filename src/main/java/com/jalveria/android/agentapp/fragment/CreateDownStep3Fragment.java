/*
 * Third step of the down-order flow; it reuses the inherited step-3 screen and only picks the
 * order step-3 layout.
 */
package com.jalveria.android.agentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalveria.android.agentapp.R;

/**
 * create order step3
 */
public class CreateDownStep3Fragment extends CreateOrderStep3Fragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before delegating, so the inherited view creation already holds this layout.
        this.step3Layout = R.layout.activity_new_order_step3_layout;
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
