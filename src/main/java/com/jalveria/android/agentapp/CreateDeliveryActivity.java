package com.jalveria.android.agentapp;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.jalveria.android.agentapp.fragment.CreateDeliveryStep1Fragment;
import com.jalveria.android.agentapp.fragment.CreateDeliveryStep2Fragment;

/**
 * Delivery order: the pick-up address step, then the schedule step that sends the order.
 */
public class CreateDeliveryActivity extends CreateOrderActivity {

    /**
     * No extras are passed, so the order starts from fresh submit data.
     */
    public static void newDelivery(Context context) {
        context.startActivity(new Intent(context, CreateDeliveryActivity.class));
    }

    @Override
    protected Fragment createTap(int index) {
        switch (index) {
            case 0:
                return new CreateDeliveryStep1Fragment();
            case 1:
                return new CreateDeliveryStep2Fragment();
            default:
                // Only two steps exist; showTap ignores the null returned for any other index.
                return null;
        }
    }

    @Override
    public void showTap(int index) {
        // The second step is the order's schedule step, whose back button asks for tab 1: here
        // that is the step itself, so it goes back to the first one.
        if (index == getCurrentTab()) {
            // For example, on tab 1 a request for tab 1 shows tab 0; any other index passes
            // through unchanged.
            index = index - 1;
        }
        super.showTap(index);
    }
}
