/*
 * Shows the last step of order creation: an itemized price summary of the order the parent
 * activity has been building, with a way to change the house photo, go back to edit, cancel or
 * confirm. The submit data comes from the parent activity. bindView turns it into detail rows and
 * a total. A chosen photo is uploaded in the background, and its result is written into that same
 * submit data. Confirming while that upload is still running stores a deferred resubmit in
 * afterUploadTask, which runs once the upload succeeds. A confirmed order leads to the completed
 * screen or the payment screen, and a static map image is then uploaded for the new order.
 */
package com.jalveria.android.agentapp.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jalveria.android.agentapp.ActivityOrderCompletedSuccessful;
import com.jalveria.android.agentapp.ActivityOrderPayment;
import com.jalveria.android.agentapp.CreateOrderActivity;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.dialog.ListSelectionDialog;
import com.jalveria.android.agentapp.dialog.WaitingDialog;
import com.jalveria.android.agentapp.dialog.YesNoDialog;
import com.jalveria.android.agentapp.entity.Accessories;
import com.jalveria.android.agentapp.entity.IBaseOrderDetailItemObject;
import com.jalveria.android.agentapp.entity.MarketingTool;
import com.jalveria.android.agentapp.entity.NewOrderSubmitPackageData;
import com.jalveria.android.agentapp.entity.PaymentOption;
import com.jalveria.android.agentapp.entity.SignItem;
import com.jalveria.android.agentapp.entity.Signpost;
import com.jalveria.android.agentapp.entity.SponsorCoupon;
import com.jalveria.android.agentapp.entity.UploadedFile;
import com.jalveria.android.agentapp.feature.signorder.v1.adapter.SummaryDetailAdapter;
import com.jalveria.android.agentapp.service.request.RequestPostCreateOrder;
import com.jalveria.android.agentapp.service.request.RequestPostGetSponsorCoupon;
import com.jalveria.android.agentapp.service.request.RequestPostGrantMarketingToolEdit;
import com.jalveria.android.agentapp.service.request.RequestUploadHousePhoto;
import com.jalveria.android.agentapp.service.request.RequestUploadMapPhoto;
import com.jalveria.android.agentapp.utils.FileUtils;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.TakeImageHelper;
import com.jalveria.android.agentapp.utils.ToastUtils;
import com.jalveria.android.agentapp.utils.cache.HttpImageLoader;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;
import com.jalveria.android.agentapp.view.FlatListView;

import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Typed on CreateOrderActivity so getParentActivity returns that activity, whose createSubmitData
 * and showTap are used here; it is also the click listener for the summary buttons and the
 * thumbnail.
 */
public class CreateOrderSummaryFragment extends BaseFragment<CreateOrderActivity> implements View.OnClickListener {

    private BaseImageView orderThumbnail;

    private BaseImageView inscomLogo;

    private TextView address;

    private TextView total;

    private TextView signpostName;

    private TextView signpostPrice;

    private FlatListView addOnList;

    private View addOnLabel;

    /**
     * Same object as the parent activity's createSubmitData (reference assignment), so
     * setHousePhoto here changes the data the activity holds and later submits.
     */
    private NewOrderSubmitPackageData configData;

    /**
     * Created in onCreate and fed the saved bundle there; onSaveInstanceState writes its state
     * back, and onActivityResult asks it to resolve a returned image path.
     */
    private TakeImageHelper<Fragment> helper;

    private View noImage;

    private SummaryDetailAdapter sumaryAdapter;

    private String mapApiKey;

    /**
     * Non-null only while a house photo upload is in flight; both upload callbacks reset it, and
     * submitOrder uses it to decide whether to defer.
     */
    private RequestUploadHousePhoto uploadingHousePhoto;

    /**
     * Set by submitOrder while an upload is pending; only the upload success callback runs it and
     * then clears it.
     */
    protected Runnable afterUploadTask;

    /**
     * Created lazily on the first deferred submit and reused; the create-order callbacks dismiss
     * it on success or failure.
     */
    private WaitingDialog submitWaitingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        helper = new TakeImageHelper<Fragment>(this, true);
        // The helper is rebuilt on every creation and given the saved bundle, which is null on a
        // first start.
        helper.onRestoreState(savedInstanceState);

        super.onCreate(savedInstanceState);

        // Temporary files are cleared each time the fragment is created.
        FileUtils.clearTemp();

        // Read once here; doUploadMapPhoto uses it to build the static map URL.
        mapApiKey = SharedPrefUtil.getGmapApiKey(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(helper != null) {
            helper.onSaveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        CreateOrderActivity parentActivity = getParentActivity();
        configData = parentActivity.createSubmitData;

        // Built here rather than in onCreateView because the fragment lifecycle runs onCreateView
        // first, so addOnList is already inflated.
        sumaryAdapter = new SummaryDetailAdapter(getActivity());
        addOnList.setAdapter(sumaryAdapter);

        // Must follow the configData assignment, since bindView returns early while it is null.
        bindView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_order_sumary_layout, container, false);

        noImage = view.findViewById(R.id.activity_order_summary_thumbnail_no_image);

        address = (TextView) view.findViewById(R.id.activity_order_summary_address);

        inscomLogo = (BaseImageView) view.findViewById(R.id.activity_order_summary_inscom_logo);

        orderThumbnail = (BaseImageView) view.findViewById(R.id.activity_order_summary_thumbnail);

        total = (TextView) view.findViewById(R.id.activity_order_summary_total_value);

        signpostName = (TextView) view.findViewById(R.id.activity_order_sumary_signpost_name);
        signpostPrice = (TextView) view.findViewById(R.id.activity_order_sumary_signpost_price);

        addOnList = (FlatListView) view.findViewById(R.id.activity_order_sumary_add_on_list);
        addOnLabel = view.findViewById(R.id.activity_order_sumary_add_on_label);

        view.findViewById(R.id.activity_order_summary_confirm).setOnClickListener(this);
        view.findViewById(R.id.activity_order_summary_bottom_action_cancel).setOnClickListener(this);
        view.findViewById(R.id.activity_order_summary_bottom_action_edit).setOnClickListener(this);


        orderThumbnail.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A blank path means there is no image to preview or upload, for example a result that
        // does not belong to the helper.
        String path = helper.handleResult(null, requestCode, resultCode, data);
        if(StringUtils.isBlank(path)) {
            return;
        }

        // The upload starts before the local preview is drawn, so uploadingHousePhoto is already
        // set if the agent confirms right away.
        doUploadHousePhoto(path);

        int[] displaySize = SystemUtils.getDisplaySize(getActivity());
        // Falls back to 100 px when the display size is unknown; otherwise it uses the shorter
        // screen side, for example 1080 for a 1080x1920 screen.
        int size = 100;

        if(displaySize != null) {
            size = Math.min(displaySize[0], displaySize[1]);
        }

        ImageCache.getInstance().loadImageFromLocal(orderThumbnail, path, size, size);

        noImage.setVisibility(View.GONE);

    }

    /**
     * Clears the previous house photo first, so the submit data never carries the old file while a
     * new one is uploading. On success it stores the uploaded file and runs any deferred submit
     * once. On failure it only clears the in-flight marker.
     */
    private void doUploadHousePhoto(String path) {
        if(configData != null) {
            configData.setHousePhoto(null);
        }

        uploadingHousePhoto = new RequestUploadHousePhoto(getActivity(), path) {
            @Override
            protected void onSuccess(UploadedFile data) {
                super.onSuccess(data);
                uploadingHousePhoto = null;

                configData.setHousePhoto(data);

                if(afterUploadTask != null) {
                    afterUploadTask.run();
                    afterUploadTask = null;
                }
            }

            @Override
            protected void onFail(int httpResponseCode, int errorCode) {
                super.onFail(httpResponseCode, errorCode);
                uploadingHousePhoto = null;
            }

        };
        // The upload runs without its own waiting dialog; only a deferred submit shows
        // submitWaitingDialog.
        uploadingHousePhoto.disableWaitingDialog();

        uploadingHousePhoto.executeRequest();

    }
    
    /**
     * Fills the views from configData and computes the total. Everything sits in one try block
     * catching Throwable, so a missing selection only logs and leaves the views partly filled. The
     * total is the signpost price, plus the main sign and rider signs, plus accessories (unless
     * the signpost marks them as always zero), plus marketing tools net of sponsor amounts, plus
     * any zone fee and surcharge above zero.
     */
    private void bindView() {
        try {
            if(configData == null) {return;}

            address.setText(configData.getAddress());

            int logoSize = getResources().getDimensionPixelSize(R.dimen.general_button_size);

            ImageCache.getInstance().loadImageFromHttp(inscomLogo, configData.getSelectedInscom().getThumbnailUrl(), logoSize, logoSize);

            int[] displaySize = SystemUtils.getDisplaySize(getActivity());
            // Unlike onActivityResult there is no null check here; a null display size throws and
            // is caught below.
            int size = Math.min(displaySize[0], displaySize[1]);

            if(configData.getHousePhoto() != null) {
                ImageCache.getInstance().loadImageFromHttp(orderThumbnail, configData.getHousePhoto().getFileUrl(), size, size);
                noImage.setVisibility(View.GONE);
            }
            else {
                noImage.setVisibility(View.VISIBLE);
            }

            Signpost selectedSignpost = configData.getSelectSignpost();

            signpostName.setText(selectedSignpost.getName());
            signpostPrice.setText(StringUtils.getMoneyFormat(selectedSignpost.getPrice()));

            double totalValue = 0.0;

            totalValue += selectedSignpost.getPrice();

            ArrayList<IBaseOrderDetailItemObject> detailData = new ArrayList<IBaseOrderDetailItemObject>();

            SignItem select = configData.getSelectSign();

            // Ids "-1" and "-2" are left out of both the total and the detail rows.
            if(select != null && !StringUtils.equals(select.getId(), "-1") && !StringUtils.equals(select.getId(), "-2")) {
                totalValue += select.getPrice();

                detailData.add(select);
            }

            // The rider list itself is used without a null check; null entries and the two special
            // ids are skipped.
            for(SignItem riderSign: configData.getSelectRiderSigns()) {
                if(riderSign == null || StringUtils.equals(riderSign.getId(), "-1") || StringUtils.equals(riderSign.getId(), "-2")) {continue;}

                totalValue += riderSign.getPrice();

                detailData.add(riderSign);
            }

            if(configData.getSelectAccessories() != null) {
                for(Accessories accessories: configData.getSelectAccessories()) {
                    // Accessories are always listed; only their contribution to the total depends
                    // on the signpost flag, which is also passed to the adapter.
                    detailData.add(accessories);

                    if(!selectedSignpost.isAccessoriesAlwaysZero()) {
                        totalValue += accessories.getPrice();
                    }
                }
            }

            ArrayList<IBaseOrderDetailItemObject> translatedPriceMarketing = new ArrayList<>();

            if(configData.getSelectedMarketingTools() != null) {

                String couponName = getResources().getString(R.string.string_CoMarket_offer);

                for(MarketingTool tool: configData.getSelectedMarketingTools()) {
                    detailData.add(tool);

                    double sponsorAppliedPrice = tool.getSponsorAppliedPrice();
                    // The absolute sponsor amount is subtracted and the result is floored at zero.
                    // With price 50 and sponsor 20 the total gains 30; with sponsor 80 it gains 0;
                    // with sponsor -20 it still gains 30.
                    totalValue += Math.max(tool.getPrice() - Math.abs(sponsorAppliedPrice) , 0);

                    // Only a positive sponsor amount produces a discount row. A negative one still
                    // reduces the total above, but gets no row.
                    if(sponsorAppliedPrice <= 0) {
                        continue;
                    }

                    // The row shows exactly the amount deducted, as a negative price: price 50 and
                    // sponsor 20 gives -20, and sponsor 80 gives -50.
                    double justToolSharedPrice = -Math.min(Math.abs(sponsorAppliedPrice) , tool.getPrice());

                    SimpleToolSponsorItem sponsorToolItem = new SimpleToolSponsorItem(couponName, justToolSharedPrice);

                    translatedPriceMarketing.add(sponsorToolItem);
                }
            }

            // Discount rows are collected separately so they follow all the tool rows rather than
            // sitting between them.
            if(!translatedPriceMarketing.isEmpty()) {
                detailData.addAll(translatedPriceMarketing);
            }

            // Fees are shown as plain SignItem rows built from a label and an amount; values of
            // zero or less add neither a row nor any amount.
            if( configData.getConverFee() >0 ){
                totalValue += configData.getConverFee();

                SignItem converFeeItem = new SignItem(getString(R.string.string_Zone_Fee), configData.getConverFee());

                detailData.add(converFeeItem);
            }

            if(configData.getSurchargeFree() > 0) {
                totalValue += configData.getSurchargeFree();

                SignItem converFeeItem = new SignItem(configData.getSurchargeLabel(), configData.getSurchargeFree());

                detailData.add(converFeeItem);
            }

            total.setText(StringUtils.getMoneyFormat(totalValue));

            // The flag is set before the new data so the adapter renders accessory prices to match
            // the total.
            sumaryAdapter.setAccessoriesAlwaysZero(selectedSignpost.isAccessoriesAlwaysZero());

            sumaryAdapter.setData(detailData);
            sumaryAdapter.notifyDataSetChanged();

            // The add-on label shows only when the adapter has at least one row.
            if(sumaryAdapter.getCount() != 0) {
                addOnLabel.setVisibility(View.VISIBLE);
            }
            else {
                addOnLabel.setVisibility(View.GONE);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the thumbnail offers camera (position 0) or gallery (position 1). Without
            // storage permission it requests it with code 12 or 13, and onRequestPermissionsResult
            // resumes the matching action.
            case R.id.activity_order_summary_thumbnail:

                final ListSelectionDialog dialog = new ListSelectionDialog(getActivity());
                dialog.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_simple_list, new String[]{getString(R.string.string_From_Camera),
                        getString(R.string.string_From_Gallery)}));

                dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if(SystemUtils.checkGrantedStorePermissionStatus(getActivity())) {
                            if(position == 0) {
                                helper.takeImageFromCamera();
                            }
                            else {
                                helper.takeImageFromGallery();
                            }
                        }
                        else {
                            requestPermissions(SystemUtils.getRequestStorePermission(), position == 0 ? 12 : 13);
                        }
                        dialog.dismiss();
                    }
                });

                dialog.show();

                break;

            case R.id.activity_order_summary_bottom_action_edit:
                // Asks the parent activity to show index 0, leaving the submit data as it is for
                // editing.
                getParentActivity().showTap(0);
                break;

            case R.id.activity_order_summary_bottom_action_cancel:
                YesNoDialog dlg = new YesNoDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Only a which value of 1 finishes the activity and ends the order flow;
                        // any other value just closes the dialog.
                        if(which == 1) {
                            getActivity().finish();
                        }

                    }

                });

                dlg.getMessage().setText(R.string.message_Do_you_want_to_cancel_this_order);
                dlg.getYesButton().setText(R.string.string_Cancel_Order);

                dlg.show();
                break;

            case R.id.activity_order_summary_confirm:
                submitOrder();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any denied permission abandons the pick. An empty result array passes this loop and
        // still proceeds to the switch.
        for(int result: grantResults) {
            if(result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        // These codes must match the ones chosen in onClick: 12 resumes the camera and 13 resumes
        // the gallery.
        switch(requestCode) {
            case 12: {
                helper.takeImageFromCamera();
                break;
            }

            case 13: {
                helper.takeImageFromGallery();
                break;
            }
        }
    }

    /**
     * Submits configData as a new order unless a house photo upload is pending. In that case it
     * re-enters itself through afterUploadTask once the upload succeeds.
     */
    private void submitOrder() {
        if(uploadingHousePhoto != null) {
            // House photo is still uploading: submit again once the upload finishes.
            afterUploadTask = new Runnable() {

                @Override
                public void run() {
                    submitOrder();
                }

            };

            if(submitWaitingDialog == null) {
                submitWaitingDialog = new WaitingDialog(getActivity());
                submitWaitingDialog.setCancelable(true);
            }

            // Repeated taps while waiting reuse one dialog instead of stacking them; the toast is
            // shown on every tap.
            if(!submitWaitingDialog.isShowing()) {submitWaitingDialog.show();}

            ToastUtils.showShortToast(getActivity(), R.string.message_Waiting_house_photo_upload);

            return;
        }
        
        RequestPostCreateOrder requestPostCreateOrder = new RequestPostCreateOrder(getActivity(), configData) {
            @Override
            protected void onSuccess(PaymentOption data) {
                super.onSuccess(data);
                // A null result stops here, before any navigation or follow-up requests.
                if(data == null) {return;}

                // Sends the selected marketing tools under the new order id, without a waiting
                // dialog and without waiting for its result.
                new RequestPostGrantMarketingToolEdit(getActivity(), data.getId(), configData.getSelectedMarketingTools()).disableWaitingDialog().executeRequest();

                // Stores 0 under the cached order list time key.
                SharedPrefUtil.saveLong(getActivity(), "KEY_TIME_CACHED_ORDER_LIST", 0L);

                try {
                    if(submitWaitingDialog != null) {
                        submitWaitingDialog.dismiss();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                // Status 0 goes straight to the completed screen with the order code and a clone
                // of the order. Any other status goes to the payment screen.
                if(data.getStatus() == 0) {

                    Intent complete = new Intent(getActivity(), ActivityOrderCompletedSuccessful.class);
                    complete.putExtra("code", data.getCode());
                    complete.putExtra("cloneorder", true);
                    complete.putExtra("orderInfo", configData.makeCloneOrder());

                    startActivity(complete);
                    getActivity().finish();
                }
                else {
                    boolean isSponsorZoneOrder = ActivityOrderPayment.isSponsorEnable(getActivity(), data.getOrderType());

                    if(isSponsorZoneOrder) {
                        // For sponsor-enabled order types, coupons for the order's coordinates and
                        // selected inscom are fetched before opening payment; only the success
                        // callback navigates.
                        final RequestPostGetSponsorCoupon getSponsorCoupon = new RequestPostGetSponsorCoupon(getActivity(),configData.getLatitude() ,  configData.getLongitude(), configData.getSelectedInscom().getId()) {
                            @Override
                            protected void onSuccess(ArrayList<SponsorCoupon> sponsorList) {
                                super.onSuccess(sponsorList);

                                Intent intent = new Intent(getActivity(), ActivityOrderPayment.class);
                                intent.putExtra("orderInfo", configData.makeCloneOrder());
                                intent.putExtra("data", data);

                                intent.putExtra("sponsorList", sponsorList);

                                intent.putExtra("lon", configData.getLongitude());
                                intent.putExtra("lat", configData.getLatitude());
                                intent.putExtra("inscomId", configData.getSelectedInscom().getId());

                                startActivity(intent);
                                getActivity().finish();

                            }

                        };

                        // Not cancelable, so the agent cannot back out between a created order and
                        // the payment screen.
                        getSponsorCoupon.setCancelable(false);
                        getSponsorCoupon.executeRequest();
                    }
                    else {
                        Intent intent = new Intent(getActivity(), ActivityOrderPayment.class);
                        intent.putExtra("orderInfo", configData.makeCloneOrder());
                        intent.putExtra("data", data);
                        intent.putExtra("lon", configData.getLongitude());
                        intent.putExtra("lat", configData.getLatitude());
                        intent.putExtra("inscomId", configData.getSelectedInscom().getId());


                        startActivity(intent);
                        getActivity().finish();
                    }
                }

                // Runs on every non-null success, after navigation has started. The application
                // context is passed because the activity may already be finishing.
                doUploadMapPhoto(getActivity().getApplicationContext(), data.getId());
            }

            @Override
            protected void onFail(int httpResponseCode, int errorCode) {
                // Dismissing the waiting dialog on failure lets the agent try confirming again.
                super.onFail(httpResponseCode, errorCode);
                try {
                    if(submitWaitingDialog != null) {
                        submitWaitingDialog.dismiss();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

        };

        // The create-order request cannot be cancelled once sent.
        requestPostCreateOrder.setCancelable(false);

        requestPostCreateOrder.executeRequest();
    }

    /**
     * Downloads a 300x150 static map at zoom 16 for the order's coordinates into a file path from
     * FileUtils, off the main thread, then uploads it for the given order id. A failed path or
     * download yields null.
     */
    protected void doUploadMapPhoto(final Context context, final String orderId) {
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                String path;
                try {
                    path = FileUtils.generalMapUploadPath();
                    if(path == null) {return null;}

                    // The URL built below arrives here as params[0].
                    HttpImageLoader.downloadUrlToStream(params[0], new FileOutputStream(path));

                    return path;

                } catch (Throwable ex) {
                    ex.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // Runs on the main thread after the download and passes the result on unchanged,
                // including null.
                new RequestUploadMapPhoto(context, result, orderId).executeRequest();
            }

        }.execute(ImageCache.buildMapUrl(mapApiKey, configData.getLongitude(), configData.getLatitude(), 300, 150, 16).toString());

    }


    /**
     * A minimal detail row holding only a label and a negative discount amount. Its id and
     * thumbnail are null, it is never selected, and both setters do nothing.
     */
    public class SimpleToolSponsorItem implements IBaseOrderDetailItemObject {

        private final String name;
        private final double price;

        public SimpleToolSponsorItem(String name, double price) {
            this.name = name;
            this.price = price;
        }

        @Override
        public String getId() {
            return null;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public double getPrice() {
            return price;
        }

        @Override
        public String getThumbnail() {
            return null;
        }

        @Override
        public boolean isSelected() {
            return false;
        }

        @Override
        public SponsorCoupon setId(String id) {
            return null;
        }

        @Override
        public void setSelected(boolean b) {

        }

    }

}
