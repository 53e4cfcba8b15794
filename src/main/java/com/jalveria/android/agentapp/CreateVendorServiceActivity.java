/*
 * Runs a six-step wizard for adding a vendor service to a listing, showing one step fragment at a
 * time. Shared state lives in the VendorEditorModelImpl singleton, which onCreate initialises with
 * the listing id and vendor types from the launch intent and onDestroy releases. The model drives
 * the steps by calling showPage, and back navigation steps down one page until step 0, where the
 * activity closes. Calendar permission is requested on start if missing, and a toast appears if
 * any part of it is denied.
 */
package com.jalveria.android.agentapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalveria.android.agentapp.entity.VendorType;
import com.jalveria.android.agentapp.fragment.BaseFragment;
import com.jalveria.android.agentapp.fragment.VendorProductDetailFragment;
import com.jalveria.android.agentapp.fragment.VendorProductScheduleFragment;
import com.jalveria.android.agentapp.fragment.VendorProductSelectionFragment;
import com.jalveria.android.agentapp.fragment.VendorSearchFragment;
import com.jalveria.android.agentapp.fragment.VendorSelectionFragment;
import com.jalveria.android.agentapp.fragment.VendorTypeSelectionFragment;
import com.jalveria.android.agentapp.model.VendorEditorModelImpl;
import com.jalveria.android.agentapp.model.presenter.IVendorEditorPresenter;
import com.jalveria.android.agentapp.utils.SystemUtils;

import java.util.ArrayList;

public class CreateVendorServiceActivity extends BaseActivity implements IVendorEditorPresenter {

    private int currentIndex;
    private Fragment currentFragment;

    /**
     * The listing id is stored under the "orderId" extra and the types list under "data"; onCreate
     * reads both back under those keys.
     */
    public static void startCreateVendor(Context context, String listingId, ArrayList<VendorType> types){
        Intent intent = new Intent(context, CreateVendorServiceActivity.class);
        intent.putExtra("orderId", listingId);
        intent.putExtra("data", types);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setContentView(R.layout.base_fragment_activity_layout);
        // Without these extras, both types and orderId reach the model as null.
        ArrayList<VendorType> types = (ArrayList<VendorType>) getIntent().getSerializableExtra("data");
        String orderId = getIntent().getStringExtra("orderId");
        VendorEditorModelImpl.getInstance().initModel(this, this , orderId, types);
        if(!SystemUtils.checkGrantedCalendarPermissionStatus(this)){
            // Request code 102 is the one handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, SystemUtils.getRequestCalandarPermission(), 102);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 102:
                // The toast is shown once, at the first denied entry. An empty grantResults array,
                // as from an interrupted request, shows nothing.
                for(int result: grantResults) {
                    if(result != PackageManager.PERMISSION_GRANTED){
                        Toast.makeText(getApplicationContext(), R.string.vendor_calendar_event_permission, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and releases the singleton model that onCreate initialised.
        VendorEditorModelImpl.getInstance().onDestroy();
    }

    @Override
    public void onBackPressed() {
        // For example, back on step 3 calls showPage(2), which builds a new step 2 fragment rather
        // than reusing the earlier instance.
        if(currentIndex != 0){
            showPage(currentIndex - 1);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void showPage(int index) {
        String tag = "CreateVendorStep" + index;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment exist = manager.findFragmentByTag(tag);
        if(exist != null){
            transaction.remove(exist);
        }
        // Every step fragment must be a BaseFragment parameterised with this activity type.
        BaseFragment<CreateVendorServiceActivity> create = null;
        switch(index){

            case 0:
                create = new VendorTypeSelectionFragment();
                break;
            case 1:
                create = new VendorSelectionFragment();
                break;
            case 2:
                create = new VendorProductSelectionFragment();
                break;
            case 3:
                create = new VendorProductDetailFragment();
                break;
            case 4:
                create = new VendorProductScheduleFragment();
                break;
            case 5:
                create = new VendorSearchFragment();
                break;
            default:
                return;
        }
        if(currentFragment != null) {
            transaction.detach(currentFragment);
        }
        currentFragment = create;
        currentIndex = index;
        transaction.add(R.id.fragment_base_content, create, tag);
        transaction.commit();
        manager.executePendingTransactions();
    }
}
