/*
 * Runs a down order as four steps inside the CreateOrderActivity host, which holds the shared
 * submit data, the back navigation and the saved step index. This class only decides which
 * fragment each step index shows.
 */
package com.jalveria.android.agentapp;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.jalveria.android.agentapp.fragment.CreateDownStep1Fragment;
import com.jalveria.android.agentapp.fragment.CreateDownStep2Fragment;
import com.jalveria.android.agentapp.fragment.CreateDownStep3Fragment;
import com.jalveria.android.agentapp.fragment.CreateDownSummaryFragment;

/**
 * Down order (taking a signpost down): address, signpost, schedule and summary steps.
 */
public class CreateDownOrderActivity extends CreateOrderActivity {

    /**
     * Starts with no extras, so the host creates empty submit data.
     */
    public static void newDownOrder(Context context) {
        context.startActivity(new Intent(context, CreateDownOrderActivity.class));
    }

    /**
     * Indexes 0 to 3 map to the four steps. Any other index returns null, which showTap ignores,
     * so asking for a step after the summary does nothing.
     */
    @Override
    protected Fragment createTap(int index) {
        switch (index) {
            case 0:
                return new CreateDownStep1Fragment();
            case 1:
                return new CreateDownStep2Fragment();
            case 2:
                return new CreateDownStep3Fragment();
            case 3:
                return new CreateDownSummaryFragment();
            default:
                return null;
        }
    }
}
