/*
 * Base for order detail tabs: once its activity is created, each tab registers itself with the
 * host order detail activity through onTabAttached.
 */
package com.jalveria.android.agentapp.fragment;

import android.os.Bundle;

import com.jalveria.android.agentapp.ViewOrderDetailActivity;

public class OrderDetailBaseTab extends BaseFragment<ViewOrderDetailActivity> {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getParentActivity().onTabAttached(this);
    }
}
