/*
 * Home screen with four tabs, each backed by one fragment tagged "TAB_n" that is created on first
 * use and then detached and re-attached. The indexes are 0 signposts, 1 sign orders, 2 invoices
 * and 3 account. The tab buttons are laid out in a different order from these indexes. The current
 * index is saved with the instance state and shown again on restore. Back on a non-zero tab
 * returns to tab 0. On tab 0 it moves the task to the background, unless heap use is over 80%, in
 * which case the normal back behaviour runs.
 */
package com.jalveria.android.agentapp;

import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.entity.UserInfo;
import com.jalveria.android.agentapp.feature.signorder.v2.TabSignOrderFragment;
import com.jalveria.android.agentapp.fragment.TabAccountFragment;
import com.jalveria.android.agentapp.fragment.TabInvoiceFragment;
import com.jalveria.android.agentapp.fragment.TabSignpostFragment;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    private View signpostsTabButton;
    private View invoicesTabButton;
    private View accountTabButton;
    private View signsTabButton;

    private Fragment currentFragment;
    /**
     * The index passed to showTab, kept for saving state and for the back logic.
     */
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_layout);
        onCreateView();
        // Storage permission is requested with request code 11 when not yet granted.
        if (!SystemUtils.checkGrantedStorePermissionStatus(this)) {
            ActivityCompat.requestPermissions(this, SystemUtils.getRequestStorePermission(), 11);
        }
        // After recreation, onRestoreInstanceState later switches to the saved tab.
        showTab(0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putInt("currentPage", currentPage);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Reaches BaseActivity's resetHidePage, bypassing this class's empty override.
     */
    public void resetHidePageSupper() {
        super.resetHidePage();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey("currentPage")) {
            int targetPage = savedInstanceState.getInt("currentPage");
            showTab(targetPage);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void onCreateView() {
        signpostsTabButton = findViewById(R.id.activity_new_order_home_tab_signposts);
        invoicesTabButton = findViewById(R.id.activity_new_order_home_tab_invoices);
        signsTabButton = findViewById(R.id.activity_new_order_home_tab_signs);
        accountTabButton = findViewById(R.id.activity_new_order_home_tab_account);
        signpostsTabButton.setOnClickListener(this);
        invoicesTabButton.setOnClickListener(this);
        signsTabButton.setOnClickListener(this);
        accountTabButton.setOnClickListener(this);
        // The sign-order tab is shown only when the stored user has isEnableSignOrder set, and is
        // hidden when no user info is stored.
        if (signsTabButton != null) {
            UserInfo userInfo = SharedPrefUtil.getUserInfo(this);
            if (userInfo != null) {
                signsTabButton.setVisibility(userInfo.isEnableSignOrder() ? View.VISIBLE : View.GONE);
            } else {
                signsTabButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The invoices button maps to index 2 and the signs button to index 1.
        switch (v.getId()) {
            case R.id.activity_new_order_home_tab_signposts:
                showTab(0);
                break;
            case R.id.activity_new_order_home_tab_invoices:
                showTab(2);
                break;
            case R.id.activity_new_order_home_tab_signs:
                showTab(1);
                break;
            case R.id.activity_new_order_home_tab_account:
                showTab(3);
                break;
        }
    }

    /**
     * The chosen tab gets full opacity and the others half; any other position leaves all alphas
     * unchanged.
     */
    private void bindTab(int position) {
        switch (position) {
            case 0:
                signpostsTabButton.setAlpha(1);
                signsTabButton.setAlpha(.5f);
                invoicesTabButton.setAlpha(.5f);
                accountTabButton.setAlpha(.5f);
                break;
            case 1:
                signpostsTabButton.setAlpha(.5f);
                signsTabButton.setAlpha(1);
                invoicesTabButton.setAlpha(.5f);
                accountTabButton.setAlpha(.5f);
                break;
            case 2:
                signpostsTabButton.setAlpha(.5f);
                signsTabButton.setAlpha(.5f);
                invoicesTabButton.setAlpha(1);
                accountTabButton.setAlpha(.5f);
                break;
            case 3:
                signpostsTabButton.setAlpha(.5f);
                signsTabButton.setAlpha(.5f);
                invoicesTabButton.setAlpha(.5f);
                accountTabButton.setAlpha(1);
                break;

        }
    }


    /**
     * An existing tagged fragment that is hidden is re-attached after the current one is detached.
     * If it is already visible, nothing changes, including currentPage. An unknown position
     * returns after bindTab. Any Throwable is printed and leaves the previous tab in place.
     */
    private void showTab(int position) {
        try {
            bindTab(position);
            FragmentManager fragmentManager = getSupportFragmentManager();
            String tag = "TAB_" + position;
            Fragment lastFragment = fragmentManager.findFragmentByTag(tag);
            if (lastFragment != null) {
                if (!lastFragment.isVisible()) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    if (currentFragment != null) {
                        // The outgoing fragment writes its state into its own arguments bundle
                        // before it is detached.
                        currentFragment.onSaveInstanceState(currentFragment.getArguments());
                        transaction.detach(currentFragment);
                    }
                    transaction.attach(lastFragment);
                    transaction.commit();
                    currentFragment = lastFragment;
                    currentPage = position;
                }
            } else {
                Fragment fragment;
                switch (position) {
                    case 0:
                        fragment = new TabSignpostFragment();
                        break;
                    case 1:
                        fragment = new TabSignOrderFragment();
                        break;
                    case 2:
                        fragment = new TabInvoiceFragment();
                        break;
                    case 3:
                        fragment = new TabAccountFragment();
                        break;
                    default:
                        return;
                }


                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (currentFragment != null) {
                    // This stops a duplicate add when the current fragment already carries the
                    // tag.
                    if (StringUtils.equals(currentFragment.getTag(), tag)) {
                        return;
                    }
                    currentFragment.onSaveInstanceState(currentFragment.getArguments());
                    transaction.detach(currentFragment);
                }
                // Each new tab gets an empty arguments Bundle, so the onSaveInstanceState calls
                // above always have a bundle to write into.
                fragment.setArguments(new Bundle());
                transaction.add(R.id.activity_home_tab_content, fragment, tag);
                transaction.commit();
                fragmentManager.executePendingTransactions();
                currentPage = position;
                currentFragment = fragment;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        long memorySize = Runtime.getRuntime().totalMemory();
        long maxMemory = Runtime.getRuntime().maxMemory();
        if (currentPage == 0) {
            // This uses integer percentages. With 200 MB total and 256 MB max, 100*200/256 = 78,
            // which is not over 80, so the task moves back.
            if (100 * memorySize / maxMemory > 80) {
                Log.e("HomeActivity", "Too Large heap size " + Formatter.formatShortFileSize(this, memorySize) + "/" + Formatter.formatShortFileSize(this, maxMemory));
                super.onBackPressed();
            } else {
                // Moving the task back keeps this activity alive instead of finishing it.
                moveTaskToBack(true);
            }
        } else {
            showTab(0);
        }
    }

    /**
     * An empty override, so hide-page resets do nothing here unless they go through
     * resetHidePageSupper.
     */
    @Override
    protected void resetHidePage() {

    }
}
