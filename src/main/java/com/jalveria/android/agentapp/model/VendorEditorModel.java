/*
 * Declares the steps of a vendor-selection flow for one order: vendor type, then vendor, then
 * product, then schedule, with a separate path for an agent's own (temp) vendor.
 */
package com.jalveria.android.agentapp.model;

import android.content.Context;

import com.jalveria.android.agentapp.entity.AdsProduct;
import com.jalveria.android.agentapp.entity.Vendor;
import com.jalveria.android.agentapp.entity.VendorType;
import com.jalveria.android.agentapp.model.presenter.IVendorEditorPresenter;

import java.util.List;

public interface VendorEditorModel {
    void initModel(Context context, IVendorEditorPresenter presenter, String orderId, List<VendorType> data);
    void onDestroy();
    void onBackPress();
    String getOrderId();

    List<VendorType> getVendorTypes();
    void onVendorTypeSelected(VendorType type);

    List<Vendor> getVendorOptions();
    void onVendorSelected(Vendor vendor);

    List<AdsProduct> getVendorProduct();
    void onProductSelected(AdsProduct product);

    AdsProduct getSelectedProduct();

    void showProductSchedulePage();
    /**
     * VendorEditorModelImpl reads timestamp as milliseconds.
     */
    void performScheduleVendorProduct(long timestamp, String note);

    void useOwnVendor();
    void onTempVendorSelected(Vendor vendor);
}
