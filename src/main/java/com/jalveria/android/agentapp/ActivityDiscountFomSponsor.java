/*
 * Shows a purchase detail screen with a three-page pager of sponsor fragments and a horizontal
 * list for sponsor cards. onCreateView inflates the layout, gives the list a horizontal layout
 * manager and attaches SponsorAdapter to the pager. It also routes the back and cancel buttons to
 * this activity's onClick. startBid opens ActivitySponsorCountdown.
 */
package com.jalveria.android.agentapp;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalveria.android.agentapp.fragment.SponsorBiddingPageFragment;
import com.jalveria.android.agentapp.fragment.SponsorInvitationPageFragment;
import com.jalveria.android.agentapp.fragment.SponsorPage1Fragment;

public class ActivityDiscountFomSponsor extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window background is set to a fixed color parsed from a hex string before the layout
        // is inflated.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4b4e53")));

        onCreateView();
    }

    private void onCreateView() {
        setContentView(R.layout.activity_purchase_detail_layout);
        ViewPager viewPager = findViewById(R.id.activity_discount_and_sponsor_pager);
        TextView totalBeforeDiscount = findViewById(R.id.activity_discount_and_sponsor_total_before_discount_value);
        TextView total = findViewById(R.id.activity_discount_and_sponsor_total_value);
        RecyclerView sponsorCards = findViewById(R.id.activity_discount_and_sponsor_card_list);
        // Horizontal and not reversed, so cards run left to right from the first item.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        sponsorCards.setLayoutManager(layoutManager);

        // The support fragment manager makes this activity manage the pager's fragments.
        SponsorAdapter adapter = new SponsorAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        findViewById(R.id.activity_discount_and_sponsor_back_button).setOnClickListener(this);
        findViewById(R.id.activity_discount_and_sponsor_cancel_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Public, so code outside this class can open ActivitySponsorCountdown from this screen.
     */
    public void startBid() {
        startActivity(new Intent(ActivityDiscountFomSponsor.this, ActivitySponsorCountdown.class));
    }

    public void updateSponsor() {

    }

    /**
     * Supplies the pager's pages in fixed order: position 0 is SponsorPage1Fragment, 1 is
     * SponsorInvitationPageFragment and 2 is SponsorBiddingPageFragment. Each getItem call creates
     * a new fragment, but FragmentPagerAdapter only calls it when it holds no fragment for that
     * position.
     */
    private class SponsorAdapter extends FragmentPagerAdapter {

        public SponsorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new SponsorPage1Fragment();

                case 1:
                    return new SponsorInvitationPageFragment();

                case 2:
                    return new SponsorBiddingPageFragment();

                // getCount returns 3, so the pager only asks for positions 0 to 2 and never
                // reaches this null.
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
