package com.jalveria.android.agentapp;

import android.content.Context;
import android.content.Intent;

/**
 * Open house order: the same steps as a new signpost order.
 */
public class CreateOpenHouseActivity extends CreateOrderActivity {

    /**
     * Only the activity class differs; the steps are those of CreateOrderActivity.
     */
    public static void newOpenHouse(Context context) {
        context.startActivity(new Intent(context, CreateOpenHouseActivity.class));
    }
}
