/*
 * Shows a sponsor coupon's logo, its description and a claim button whose background, icon and
 * text depend on whether the coupon is selected. Tapping the button forwards the coupon to the
 * hosting ActivityOrderPayment or parent TabOrderPaynowFragment. This page does not change the
 * selected flag itself. The coupon comes through setData and is bound once, in onActivityCreated.
 */
package com.jalveria.android.agentapp.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.jalveria.android.agentapp.ActivityOrderPayment;
import com.jalveria.android.agentapp.BaseActivity;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.SponsorCoupon;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;

public class SponsorPage1Fragment extends BaseFragment<BaseActivity> implements View.OnClickListener {
    private SponsorCoupon data;
    private BaseImageView thumbnail;
    private TextView description, valueText;
    /**
     * The full display width in pixels, used as both the width and the height of the logo request.
     */
    private int thumbnailSize;

    public void setData(SponsorCoupon data) {
        this.data = data;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.item_sponsors_page1_layout, container, false);
        NestedScrollView scrollView = root.findViewById(R.id.item_sponsor_page1_scroller);
        // Lets the scroller pass nested scroll events to an enclosing scrolling parent.
        scrollView.setNestedScrollingEnabled(true);
        thumbnail = root.findViewById(R.id.item_sponsor_page1_thumbnail);
        description = root.findViewById(R.id.item_sponsor_page1_description);
        valueText = root.findViewById(R.id.item_sponsor_page1_button);
        valueText.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_sponsor_page1_button:
                onSponsorClick();
                break;
        }
    }

    /**
     * Passes the coupon to whichever host is present. Nothing happens without one.
     */
    private void onSponsorClick() {
        if (getActivity() instanceof ActivityOrderPayment) {
            ((ActivityOrderPayment) getActivity()).onSponsorClick(data);
        } else if (getParentFragment() instanceof TabOrderPaynowFragment) {
            ((TabOrderPaynowFragment) getParentFragment()).onSponsorClick(data);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        thumbnailSize = Resources.getSystem().getDisplayMetrics().widthPixels;
        bindView();
    }

    private void bindView() {
        if (data != null) {
            // The logo is loaded at a square screen-width size. A blank or null logo hides the
            // thumbnail.
            if (!StringUtils.isBlankOrNull(data.getLogo())) {
                ImageCache.getInstance().loadImageFromHttp(thumbnail, data.getLogo(), thumbnailSize, thumbnailSize);
                thumbnail.setVisibility(View.VISIBLE);
            } else {
                thumbnail.setVisibility(View.GONE);
            }
            if (!StringUtils.isBlankOrNull(data.getDescription())) {
                description.setText(data.getDescription());
            } else {
                // A blank description clears the text, so no earlier text is left behind.
                description.setText("");
            }

            // Both states show the money-formatted coupon value. Selected gets the selected
            // background, a check icon on the right and the claimed text. Unselected gets the
            // unselected background, no icons and the claim text.
            if (data.isSelected()) {
                valueText.setBackgroundResource(R.drawable.btn_maketing_tool_selected_status);
                valueText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_check_white, 0);
                valueText.setText(getString(R.string.message_Claimed_off_format, StringUtils.getMoneyFormat(data.getValue())));
            } else {
                valueText.setBackgroundResource(R.drawable.btn_maketing_tool_unselect_status);
                valueText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                valueText.setText(getString(R.string.message_Claim_off_format, StringUtils.getMoneyFormat(data.getValue())));
            }
        }
    }
}
