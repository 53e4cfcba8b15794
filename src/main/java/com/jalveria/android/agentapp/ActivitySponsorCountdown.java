/*
 * Sets up a sponsor bidding countdown screen on a fixed background color. It inflates the layout,
 * looks up the time and bidder text views, and gives the bidder list a vertical
 * LinearLayoutManager. The back-to-home button is routed to this activity's onClick.
 */
package com.jalveria.android.agentapp;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ActivitySponsorCountdown extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4b4e53")));
        onCreateView();
    }

    private void onCreateView() {
        setContentView(R.layout.activity_sponsors_count_down_layout);
        TextView timeInfo = findViewById(R.id.activity_sponsor_countdown_time_info);
        TextView bidInfo = findViewById(R.id.activity_sponsor_countdown_bidder_info);
        RecyclerView bidders = findViewById(R.id.activity_sponsor_countdown_binder_list);
        // The single-argument constructor gives a vertical, non-reversed layout, so bidders stack
        // from top to bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        bidders.setLayoutManager(layoutManager);

        findViewById(R.id.activity_sponsor_countdown_back_to_home_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
