package com.jalveria.android.agentapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.jalveria.android.agentapp.entity.NewOrderItemData;
import com.jalveria.android.agentapp.entity.NewOrderSubmitPackageData;
import com.jalveria.android.agentapp.entity.OrderDetail;
import com.jalveria.android.agentapp.fragment.CreateOrderStep1Fragment;
import com.jalveria.android.agentapp.fragment.CreateOrderStep2Fragment;
import com.jalveria.android.agentapp.fragment.CreateOrderStep3Fragment;
import com.jalveria.android.agentapp.fragment.CreateOrderSummaryFragment;
import com.jalveria.android.agentapp.service.v2.response.InscomsResponse;

/**
 * Host of the new signpost order steps: address, inventory, schedule and summary. The steps share
 * the submit data, the inventory and the signpost companies held here.
 */
public class CreateOrderActivity extends BaseActivity {

    /**
     * Filled step by step and sent by the last one.
     */
    public NewOrderSubmitPackageData createSubmitData;

    /**
     * Inventory of the selected company; null until a step loads it, and cleared when the company
     * or the address changes.
     */
    public NewOrderItemData inventoryData;

    /**
     * The signpost companies shared by the steps. As LiveData, a step that observes later still
     * receives the last value.
     */
    public MutableLiveData<InscomsResponse.InscomsData> inscomData = new MutableLiveData<>();

    /**
     * Errors from loading that list, delivered to the steps in the same way.
     */
    public MutableLiveData<Throwable> loadInscomException = new MutableLiveData<>();

    /**
     * Stays -1 until the first step is shown.
     */
    private int currentTab = -1;

    public static void newOrder(Context context) {
        context.startActivity(new Intent(context, CreateOrderActivity.class));
    }

    public static void editOrder(Context context, OrderDetail orderDetail) {
        // The step data is filled from this order through setEditorInfo.
        context.startActivity(new Intent(context, CreateOrderActivity.class).putExtra("editOrder", orderDetail));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setContentView(R.layout.base_fragment_activity_layout);
        if (savedInstanceState != null) {
            // The fragment manager brings the shown step back by itself.
            createSubmitData = (NewOrderSubmitPackageData) savedInstanceState.getSerializable("createSubmitData");
            currentTab = savedInstanceState.getInt("currentTab", 0);
            // Returning here avoids adding a second step over the one the fragment manager
            // restores.
            return;
        }
        // "neworder" is the clone data of the order just placed ("order again").
        createSubmitData = (NewOrderSubmitPackageData) getIntent().getSerializableExtra("neworder");
        // An "editOrder" extra is read only when no "neworder" data came with the intent.
        if (createSubmitData == null) {
            createSubmitData = new NewOrderSubmitPackageData();
            OrderDetail orderDetail = (OrderDetail) getIntent().getSerializableExtra("editOrder");
            if (orderDetail != null) {
                createSubmitData.setEditorInfo(orderDetail);
            }
        }
        showTap(0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("createSubmitData", createSubmitData);
        outState.putInt("currentTab", currentTab);
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the step at the index, replacing the current one; the steps read back what they need
     * from createSubmitData.
     */
    public void showTap(int index) {
        Fragment fragment = createTap(index);
        if (fragment == null) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_base_content, fragment, "STEP_" + index)
                .commitAllowingStateLoss();
        // Updated only when a step exists, so unknown indexes leave the current tab as it is.
        currentTab = index;
    }

    protected int getCurrentTab() {
        return currentTab;
    }

    protected Fragment createTap(int index) {
        switch (index) {
            case 0:
                return new CreateOrderStep1Fragment();
            case 1:
                return new CreateOrderStep2Fragment();
            case 2:
                return new CreateOrderStep3Fragment();
            case 3:
                return new CreateOrderSummaryFragment();
            default:
                return null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the steps backwards; on the first step it leaves the order.
        if (currentTab > 0) {
            showTap(currentTab - 1);
        } else {
            super.onBackPressed();
        }
    }
}
