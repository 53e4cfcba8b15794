/*
 * Declares what the sign editor screen needs from its model. It is set up with the activity, its
 * intent, a view callback and the sign data being edited. It then exposes the provider, lists of
 * created and saved templates, frame and font handling, and material, accessory and shipping
 * selection. It also covers order creation and payment hand-off, and back navigation, which
 * returns a boolean result.
 */
package com.jalveria.android.agentapp.model;

import android.app.Activity;
import android.content.Intent;

import com.jalveria.android.agentapp.entity.PriceOption;
import com.jalveria.android.agentapp.entity.ShippingOptions;
import com.jalveria.android.agentapp.entity.SignAccessory;
import com.jalveria.android.agentapp.model.presenter.ISignEditorView;
import com.jalveria.android.agentapp.view.sign.SignFrameItem;
import com.jalveria.android.agentapp.view.sign.SignMaterial;
import com.jalveria.android.agentapp.view.sign.SignTemplate;
import com.jalveria.android.agentapp.view.sign.SignTemplateData;

import java.util.ArrayList;
import java.util.List;

public interface SignEditorModel {
    void initModel(Activity activity, Intent data, ISignEditorView callback, SignTemplateData editSignData);
    /**
     * The callback type is nested in SignEditorModelImpl, so this interface cannot be compiled
     * without that implementation class.
     */
    void setCallback(SignEditorModelImpl.ModelCallback callback);
    void destroy();
    String getProviderId();
    String getProviderName();
    ArrayList<SignTemplate> getCreatedSign();
    ArrayList<SignTemplate> getSavedSign();
    void addFrame(SignFrameItem frameItem);
    void deleteFrame(SignFrameItem frameId);
    void loadFont();

    void onSignRenderSuccess();
    void onSignStatusUpdated(String signData);

    void createSignOrder();     // create a new Sign order

    void onMaterialSelected();
    void showSignAccessoriesPage();
    void onAccessoriesSelected(List<SignAccessory> accessories);
    void editMoreSign();
    ShippingOptions getShippingOptions();
    void setShippingOptions(ShippingOptions options);
    List<SignAccessory> getSelectedAccessories();
    void setSelectionShippingOptions(int selection);
    ShippingOptions.ShippingOptionsItem getSelectedShippingOption();
    void onSignTemplateClick(SignTemplate template);
    void showTemplateList();
    void submitSignEdit();
    boolean onBackPress();

    SignTemplateData getCurrentTemplateDetail();
    String getCurrentTemplateId();
    String getOrderId();
    void setOrderId(String orderId);
    void setMaterial(SignMaterial material, PriceOption selectedSize);
}
