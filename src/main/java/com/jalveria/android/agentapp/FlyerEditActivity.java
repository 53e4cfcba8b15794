/*
 * Hosts the flyer create/edit flow in one container, switching between a template-picker fragment
 * and a content form fragment. The launch action, set by one of the three intent builders, picks
 * the start. Add and prepare-template open the template list. Edit first fetches the flyer detail
 * with RequestGetFlyerDetail and then opens the form. The company id, order id, price option and
 * flyer value are kept in fields for the fragments and for the returned result. In
 * prepare-template mode, showFlyerInputForm returns the picked flyer at once; otherwise
 * performResultOk finishes with the id, preview URL and price.
 */
package com.jalveria.android.agentapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalveria.android.agentapp.entity.FlyerEditDetail;
import com.jalveria.android.agentapp.fragment.FlyerInputFormFragment;
import com.jalveria.android.agentapp.fragment.FlyerTempleteSelectFragment;
import com.jalveria.android.agentapp.service.request.RequestGetFlyerDetail;
import com.jalveria.android.agentapp.utils.FileUtils;
import com.jalveria.android.agentapp.utils.StringUtils;

/**
 * 编辑新建传单Activity，由两个Fragment组成，一个为模板选择fragment，另一个为传单内容编辑表单
 */
public class FlyerEditActivity extends BaseActivity {
    /**
     * 表示修改传单
     */
    public final static String ACTION_EDIT = "EDIT_FLYER";
    /**
     * 表示新建传单
     */
    public final static String ACTION_ADD = "ADD_FLYER";
    /**
     * 准备传单模板
     */
    public final static String ACTION_PREPAIR_TEMPLATE = "ACTION_PREPAIR_TEMPLATE";
    /**
     * Read from the "sponsorInput" extra and false when it is absent; only buildNewFlyerIntent
     * puts that extra.
     */
    public boolean flyerContentEditBySponsor;
    private String inscomId;
    private String flyerId;
    private String orderId;
    /**
     * The last fragment shown by showTemplateList or showFlyerInputForm; onBackPressed checks
     * whether it is the form.
     */
    private Fragment currentFragment;
    /**
     * Filled from the "priceOption" extra in edit mode, or by showFlyerInputForm when it gets a
     * non-blank option; when non-blank, performResultOk prefers flyerValue over its own argument.
     */
    private String priceOptionId;
    private double flyerValue;

    /**
     * Carries the same extras as the edit intent, but under the prepare-template action, so
     * picking a template ends the activity instead of opening the form.
     */
    public static Intent buildPrepairFlyerIntent(Context context, String forCompanyId, String flyerId, String flyerPreview, String fromOrderId, double currentPrice, String
            currentPriceOptionId) {
        Intent intent = new Intent(context, FlyerEditActivity.class);
        intent.setAction(ACTION_PREPAIR_TEMPLATE);
        intent.putExtra("flyerId", flyerId);
        intent.putExtra("inscomId", forCompanyId);
        intent.putExtra("orderId", fromOrderId);
        intent.putExtra("price", currentPrice);
        intent.putExtra("priceOption", currentPriceOptionId);
        intent.putExtra("flyerPreview", flyerPreview);
        return intent;
    }

    public static Intent buildEditFlyerIntent(Context context, String companyid, String flyerId, String flyerPreview, String orderId, double currentFlyerValue, String
            currentFlyerPriceId) {
        Intent intent = new Intent(context, FlyerEditActivity.class);
        intent.setAction(ACTION_EDIT);
        intent.putExtra("flyerId", flyerId);
        intent.putExtra("inscomId", companyid);
        intent.putExtra("orderId", orderId);
        intent.putExtra("price", currentFlyerValue);
        intent.putExtra("priceOption", currentFlyerPriceId);
        intent.putExtra("flyerPreview", flyerPreview);
        return intent;
    }

    /**
     * No flyerId or price is sent, and orderId is only put when non-null, so getOrderId then
     * returns null.
     */
    public static Intent buildNewFlyerIntent(Context context, String companyid, String orderId, boolean sponsor) {
        Intent intent = new Intent(context, FlyerEditActivity.class);
        intent.setAction(ACTION_ADD);
        intent.putExtra("inscomId", companyid);
        intent.putExtra("sponsorInput", sponsor);
        if (orderId != null) {
            intent.putExtra("orderId", orderId);
        }
        return intent;
    }

    public String getInscomId() {
        return inscomId;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        // In edit mode back falls straight through with no result set, which leaves the platform
        // default RESULT_CANCELED. In the other modes with no order id, back from the form returns
        // to the template list instead of leaving.
        if (intent != null && !StringUtils.equalsIgnoreCase(intent.getAction(), ACTION_EDIT)) {
            if (currentFragment != null &&
                    StringUtils.isBlankOrNull(orderId) &&
                    currentFragment instanceof FlyerInputFormFragment) {
                showTemplateList();
                return;
            }
            // The OK result echoes every launch extra, so the caller gets back the flyerId and
            // price it sent.
            Intent result = new Intent();
            result.putExtras(intent.getExtras());
            setResult(RESULT_OK, result);
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // FileUtils.clearTemp runs only after the base teardown.
        FileUtils.clearTemp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setContentView(R.layout.base_fragment_activity_layout);
        // The extras are read once here; missing ones give null, or false for the sponsor flag.
        inscomId = getIntent().getStringExtra("inscomId");
        orderId = getIntent().getStringExtra("orderId");
        flyerContentEditBySponsor = getIntent().getBooleanExtra("sponsorInput", false);
        bindFromAction();
    }

    private void bindFromAction() {
        String action = getAction();
        // An action that is null or matches none of the three leaves the container empty.
        if (StringUtils.equals(action, ACTION_ADD) || StringUtils.equals(action, ACTION_PREPAIR_TEMPLATE)) {
            showTemplateList();
        } else if (StringUtils.equals(action, ACTION_EDIT)) {
            flyerId = getIntent().getStringExtra("flyerId");
            // The price defaults to 0.00 when the extra is missing.
            flyerValue = getIntent().getDoubleExtra("price", 0.00);
            priceOptionId = getIntent().getStringExtra("priceOption");
            // The form is opened only from onSuccess, after the base handler has run.
            new RequestGetFlyerDetail(this, flyerId) {
                @Override
                protected void onSuccess(FlyerEditDetail response) {
                    super.onSuccess(response);
                    // The form gets the price and its option from the "price" and "priceOption"
                    // extras.
                    showFlyerInputForm(response, flyerId, FlyerEditActivity.this.priceOptionId, flyerValue);
                }
            }.executeRequest();
        }
    }

    private String getAction() {
        if (getIntent() != null) {
            return getIntent().getAction();
        } else {
            return null;
        }
    }

    /**
     * The list is reused by its "TemplateList" tag. If it exists but is hidden, the current
     * fragment (the form) is removed and the list re-attached. If it is already visible, an empty
     * transaction is committed. Otherwise a new list replaces the container content.
     * executePendingTransactions applies the change at once, so later visibility checks see it.
     */
    private void showTemplateList() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment templateListFragment = fragmentManager.findFragmentByTag("TemplateList");
        if (templateListFragment != null) {
            if (!templateListFragment.isVisible()) {
                if (currentFragment != null) {
                    transaction.remove(currentFragment);
                }
                transaction.attach(templateListFragment);
            }
        } else {
            templateListFragment = new FlyerTempleteSelectFragment();
            transaction.replace(R.id.fragment_base_content, templateListFragment, "TemplateList");
        }
        transaction.commit();
        fragmentManager.executePendingTransactions();
        currentFragment = templateListFragment;
    }

    public void showFlyerInputForm(FlyerEditDetail flyer, String flyerId, String flyerPriceId, double flyerValue) {
        // In prepare-template mode the price is always returned and the option only when
        // non-blank. For example, a null option with value 12.5 gives extras flyerId and price
        // 12.5.
        if (StringUtils.equalsIgnoreCase(getAction(), ACTION_PREPAIR_TEMPLATE)) {
            Intent intent = new Intent();
            intent.putExtra("flyerId", flyerId);
            if (!StringUtils.isBlankOrNull(flyerPriceId)) {
                intent.putExtra("price", flyerValue);
                intent.putExtra("priceOption", flyerPriceId);
            } else {
                intent.putExtra("price", flyerValue);
            }
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // Stored values are only overwritten by a non-blank option, so edit-mode values survive a
        // call without one.
        if (!StringUtils.isBlankOrNull(flyerPriceId)) {
            priceOptionId = flyerPriceId;
            this.flyerValue = flyerValue;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment templateInputFragment = fragmentManager.findFragmentByTag("TemplateInput");
        // Any earlier form is removed so that only one "TemplateInput" exists; a fresh form is
        // built each time with the flyer serialized as "data".
        if (templateInputFragment != null) {
            transaction.remove(templateInputFragment);
        }
        templateInputFragment = new FlyerInputFormFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", flyer);
        templateInputFragment.setArguments(bundle);
        if (currentFragment != null) {
            // The list is detached, not removed, so showTemplateList can attach it again with its
            // state.
            transaction.detach(currentFragment);
        }
        transaction.add(R.id.fragment_base_content, templateInputFragment, "TemplateInput");
        transaction.commit();
        fragmentManager.executePendingTransactions();
        currentFragment = templateInputFragment;
    }

    /**
     * The price chosen depends on the stored option. With a stored option "p1" and value 30.0, an
     * argument of 25.0 still returns price 30.0. With no stored option, the argument is used.
     */
    public void performResultOk(String flyerId, String flyerUrl, double flyerValue) {
        Intent intent = new Intent();
        intent.putExtra("flyerId", flyerId);
        intent.putExtra("flyerPreview", flyerUrl);
        if (!StringUtils.isBlankOrNull(priceOptionId)) {
            intent.putExtra("price", this.flyerValue);
            intent.putExtra("priceOption", priceOptionId);
        } else {
            intent.putExtra("price", flyerValue);
        }
        setResult(RESULT_OK, intent);
        finish();
    }


}
