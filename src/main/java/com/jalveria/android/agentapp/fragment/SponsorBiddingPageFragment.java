/*
 * Bidding page for a sponsor payment: it shows how long the bidding lasts and starts bidding when
 * its button is tapped. Payment data and the start action come from whichever host provides them,
 * checking the payment activity first and then a parent pay-now tab fragment.
 */
package com.jalveria.android.agentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalveria.android.agentapp.ActivityOrderPayment;
import com.jalveria.android.agentapp.BaseActivity;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.BiddingInfo;
import com.jalveria.android.agentapp.entity.PaymentOption;
import com.jalveria.android.agentapp.utils.TimeUtils;

public class SponsorBiddingPageFragment extends BaseFragment<BaseActivity> implements View.OnClickListener {
    private TextView message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_sponsors_page3_layout, container, false);
        message = view.findViewById(R.id.item_sponsor_acution_message);
        view.findViewById(R.id.item_sponsor_acution_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PaymentOption option = getPaymentOption();
        // With no matching host, the message keeps its layout text.
        if (option != null) {
            // The bidding duration is multiplied by 1000 before formatting, so 90 becomes 90000.
            String formmated = getString(R.string.message_sponsor_timeout_confirm_format, TimeUtils.getFullDuration(option.getBiddingDuration() * 1000));
            message.setText(formmated);
        }
    }

    /**
     * The activity host is checked before a parent fragment. The result is null when neither fits.
     */
    private PaymentOption getPaymentOption() {
        if (getActivity() instanceof ActivityOrderPayment) {
            return ((ActivityOrderPayment) getActivity()).getPaymentOption();
        } else if (getParentFragment() instanceof TabOrderPaynowFragment) {
            return ((TabOrderPaynowFragment) getParentFragment()).getPaymentOption();
        } else {
            return null;
        }
    }

    /**
     * Uses the same host lookup order as getPaymentOption, for the bidding info.
     */
    private BiddingInfo getBiddingInfo() {
        if (getActivity() instanceof ActivityOrderPayment) {
            return ((ActivityOrderPayment) getActivity()).getBiddingInfo();
        } else if (getParentFragment() instanceof TabOrderPaynowFragment) {
            return ((TabOrderPaynowFragment) getParentFragment()).getBiddingInfo();
        } else {
            return null;
        }
    }

    /**
     * Does nothing when neither host matches, so the button then has no effect.
     */
    private void startBid() {
        if (getActivity() instanceof ActivityOrderPayment) {
            ((ActivityOrderPayment) getActivity()).startBid();
        } else if (getParentFragment() instanceof TabOrderPaynowFragment) {
            ((TabOrderPaynowFragment) getParentFragment()).startBid();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_sponsor_acution_button: {
                startBid();
            }
            break;
        }
    }
}
