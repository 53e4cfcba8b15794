/*
 * Drives a vendor-selection flow as one shared singleton. initModel stores the order, vendor types
 * and presenter and shows the type page. After that, each selection step stores its choice and
 * asks the presenter for the next page id. Choosing a type fetches vendors from the server, and
 * choosing a vendor exposes its products. Scheduling posts either a temp-vendor offer or a product
 * schedule, then shows a confirmation built from the product's message and may add a calendar
 * event. The page getters read fields filled by earlier steps, so they rely on that call order.
 */
package com.jalveria.android.agentapp.model;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.dialog.ConfirmDialog;
import com.jalveria.android.agentapp.entity.AdsProduct;
import com.jalveria.android.agentapp.entity.Vendor;
import com.jalveria.android.agentapp.entity.VendorProductSchedule;
import com.jalveria.android.agentapp.entity.VendorType;
import com.jalveria.android.agentapp.model.presenter.IVendorEditorPresenter;
import com.jalveria.android.agentapp.service.request.RequestGetAdvertiser;
import com.jalveria.android.agentapp.service.request.RequestPostSelectAds;
import com.jalveria.android.agentapp.service.request.RequestTempVendorOffer;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VendorEditorModelImpl implements VendorEditorModel {
    /**
     * Page ids handed to presenter.showPage; PAGE_VENDOR_TYPE is both the entry page and the page
     * shown after a successful schedule is confirmed.
     */
    public static final int PAGE_VENDOR_TYPE = 0;
    public static final int PAGE_VENDOR = 1;
    public static final int PAGE_VENDOR_PRODUCT = 2;
    public static final int PAGE_VENDOR_PRODUCT_DETAIL = 3;
    public static final int PAGE_VENDOR_PRODUCT_SCHEDULE = 4;
    public static final int PAGE_VENDOR_USE_OWN = 5;

    private static VendorEditorModel instance;

    /**
     * Lazily creates one unsynchronized instance; its fields keep their values from one flow to
     * the next until overwritten.
     */
    public static VendorEditorModel getInstance() {
        if (instance == null) {
            instance = new VendorEditorModelImpl();
        }

        return instance;
    }

    private Context context;
    private IVendorEditorPresenter presenter;
    private String orderId;
    /**
     * Set only by onTempVendorSelected; when non-null it decides both which request
     * performScheduleVendorProduct sends and the calendar event title.
     */
    private Vendor ownVendor;

    private List<VendorType> vendorTypes;
    private VendorType selectedVendorType;
    private List<Vendor> mVendorOptions;
    private Vendor selectedVendor;
    private AdsProduct selectedProduct;
    @Override
    public void onDestroy() {
    }
    public String getOrderId() {
        return orderId;
    }

    @Override
    public void initModel(Context context, IVendorEditorPresenter presenter, String orderId, List<VendorType> data) {
        this.context = context;
        this.presenter = presenter;
        this.orderId = orderId;
        // The caller's list is kept by reference and returned as-is from getVendorTypes.
        vendorTypes = data;
        // A new flow drops the previous flow's own vendor and product, which would otherwise win.
        ownVendor = null;
        selectedProduct = null;

        presenter.showPage(PAGE_VENDOR_TYPE); // This is the entry page of Vendor Editor Model
    }

    @Override
    public void onBackPress() {
        presenter.onBackPressed();
    }

    @Override
    public List<VendorType> getVendorTypes() {
        return vendorTypes;
    }

    @Override
    public void onVendorTypeSelected(VendorType selectedVendorType) {
        this.selectedVendorType = selectedVendorType;

        // The vendor list is fetched asynchronously; the PAGE_VENDOR switch happens only in the
        // success callback.
        new RequestGetAdvertiser(context, getOrderId(), selectedVendorType.getId()) {
            @Override
            protected void onSuccess(List<Vendor> data) {
                super.onSuccess(data);
                // A null or empty result shows a toast and stays on the current page, leaving
                // mVendorOptions as it was.
                if (data == null || data.isEmpty()) {
                    ToastUtils.showShortToast(VendorEditorModelImpl.this.context, R.string.message_No_Vendor_found);
                    return;
                }

                mVendorOptions = data;
                presenter.showPage(PAGE_VENDOR);
            }
        }.executeRequest();

    }

    @Override
    public List<Vendor> getVendorOptions() {
        return mVendorOptions;
    }

    @Override
    public void onVendorSelected(Vendor vendor) {
        selectedVendor = vendor;
        presenter.showPage(PAGE_VENDOR_PRODUCT);
    }

    @Override
    public List<AdsProduct> getVendorProduct() {
        // Null until onVendorSelected has run at least once.
        if (selectedVendor != null)
            return selectedVendor.getProducts();
        else
            return null;
    }

    @Override
    public void onProductSelected(AdsProduct product) {
        selectedProduct = product;
        presenter.showPage(PAGE_VENDOR_PRODUCT_DETAIL);
    }

    @Override
    public AdsProduct getSelectedProduct() {
        return selectedProduct;
    }

    @Override
    public void showProductSchedulePage() {
        presenter.showPage(PAGE_VENDOR_PRODUCT_SCHEDULE);
    }

    @Override
    public void performScheduleVendorProduct(final long timeInMillis, String note) {
        // A temp vendor set through onTempVendorSelected takes precedence over a selected product.
        // ownVendor is cleared only when a new flow starts (initModel).
        if (ownVendor != null) {
            new RequestTempVendorOffer(context, getOrderId(), ownVendor, timeInMillis, note) {
                // Both success paths pass the original millisecond value on, so the dialog and
                // calendar event use full precision.
                @Override
                protected void onSuccess(String data) {
                    super.onSuccess(data);
                    showSuccessConfirm(timeInMillis);
                }
            }.executeRequest();
        } else if (selectedProduct != null) {
            // The product schedule takes seconds: for example 90,500 ms becomes 90 because integer
            // division drops the remainder, while the temp-vendor request above receives
            // milliseconds unchanged.
            VendorProductSchedule schedule = new VendorProductSchedule(timeInMillis / 1000, note, selectedProduct.getId());

            new RequestPostSelectAds(context, getOrderId(), schedule) {
                @Override
                protected void onSuccess(String data) {
                    super.onSuccess(data);
                    showSuccessConfirm(timeInMillis);
                }
            }.executeRequest();
        }
    }

    @Override
    public void useOwnVendor() {
        presenter.showPage(PAGE_VENDOR_USE_OWN);
    }

    @Override
    public void onTempVendorSelected(Vendor vendor) {
        this.ownVendor = vendor;
    }

    /**
     * The dialog depends only on selectedProduct, so a temp-vendor offer shows it only when a
     * product was also chosen in this flow; the calendar step runs either way.
     */
    private void showSuccessConfirm(final long timeInMillis) {
        if (selectedProduct != null) {
            String msg = selectedProduct.getSuccessMessage();
            String scheduledDateTime;

            // Each occurrence of the placeholder is replaced with the time formatted as yyyy-MM-dd
            // HH:mm in the device's default locale and time zone.
            if (msg.contains("{scheduleddatetime}")) {
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                scheduledDateTime = dateFormatter.format(new Date(timeInMillis));

                msg = msg.replace("{scheduleddatetime}", scheduledDateTime);
            }

            ConfirmDialog dialog = new ConfirmDialog(context, msg);
            dialog.setCancelable(false);
            // Closing the dialog restarts the flow at the vendor type page.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    presenter.showPage(PAGE_VENDOR_TYPE);
                }
            });

            dialog.show();
        }

        addCalendarEvent(timeInMillis);
    }

    /**
     * Returns silently without calendar permission, so scheduling never fails on it.
     */
    private void addCalendarEvent(long startTime) {
        if (!SystemUtils.checkGrantedCalendarPermissionStatus(context)) {
            return;
        }

        ContentResolver contentResolver = context.getContentResolver();
        String title = "";

        // The title is the temp vendor's name, otherwise "vendor - product"; with neither a temp
        // nor a selected vendor no event is created.
        if (ownVendor != null) {
            title = ownVendor.getName();
        } else if (selectedVendor == null) {
            return;
        } else {
            title = selectedVendor.getName() + " - " + selectedProduct.getName();
        }

        Uri uri = SystemUtils.pushAppointmentsToCalender(context, title,
                null,
                null, 1, startTime);

        // Two alarms are attached to the same event, with values 5 and 1440 (24 * 60).
        SystemUtils.serAlarmForEvent(context, uri, 5);
        SystemUtils.serAlarmForEvent(context, uri, 24 * 60);
    }
}
