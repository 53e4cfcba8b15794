/*
 * Shows the summary of an order being created, lets the user attach a house photo, and submits the
 * order. When the activity is ready, the fragment takes the parent activity's submit data and
 * bindView fills the address, logos, fee rows and total from it. Tapping the thumbnail picks a
 * camera or gallery image through TakeImageHelper, asking for permission first if needed, and
 * onActivityResult starts a background upload whose result is written back into the shared submit
 * data. Confirming posts the order, waiting for any running photo upload first, then opens the
 * success or payment screen and uploads a map snapshot of the order location.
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

import androidx.fragment.app.Fragment;

import com.jalveria.android.agentapp.ActivityOrderCompletedSuccessful;
import com.jalveria.android.agentapp.ActivityOrderPayment;
import com.jalveria.android.agentapp.CreateOrderActivity;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.dialog.ListSelectionDialog;
import com.jalveria.android.agentapp.dialog.WaitingDialog;
import com.jalveria.android.agentapp.dialog.YesNoDialog;
import com.jalveria.android.agentapp.entity.IBaseOrderDetailItemObject;
import com.jalveria.android.agentapp.entity.NewOrderSubmitPackageData;
import com.jalveria.android.agentapp.entity.PaymentOption;
import com.jalveria.android.agentapp.entity.SignItem;
import com.jalveria.android.agentapp.entity.Signpost;
import com.jalveria.android.agentapp.entity.SponsorCoupon;
import com.jalveria.android.agentapp.entity.UploadedFile;
import com.jalveria.android.agentapp.feature.signorder.v1.adapter.SummaryDetailAdapter;
import com.jalveria.android.agentapp.service.request.RequestPostCreateDownOrder;
import com.jalveria.android.agentapp.service.request.RequestPostGetSponsorCoupon;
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
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * getParentActivity is used as the CreateOrderActivity that owns the order data and the tabs.
 */
public class CreateDownSummaryFragment extends BaseFragment<CreateOrderActivity> implements View.OnClickListener {

    private TextView address;
    private BaseImageView inscomLogo;
    private BaseImageView orderThumbnail;
    private TextView total;
    private TextView signpostName;
    private TextView signpostPrice;
    private FlatListView addOnList;
    /**
     * Holds the fee rows built in bindView; its count decides whether the add-on label is shown.
     */
    private SummaryDetailAdapter sumaryAdapter;
    private WaitingDialog submitWaitingDialog;
    /**
     * Non-null only while the order post is in flight, so a second confirm tap is ignored until
     * onSuccess or onFail clears it.
     */
    private RequestPostCreateDownOrder requestPostCreateDownOrder;
    /**
     * Non-null only while a house photo upload is running; submitOrder checks it to decide whether
     * to defer.
     */
    private RequestUploadHousePhoto uploadingHousePhoto;
    private NewOrderSubmitPackageData configData;
    /**
     * Set by submitOrder when an upload is still running, and run once by the upload's onSuccess,
     * which then clears it.
     */
    protected Runnable afterUploadTask;
    private View noImage;
    private View addOnLabel;
    private TakeImageHelper<Fragment> helper;
    /**
     * Read once in onCreate and used only to build the map snapshot URL in doUploadMapPhoto.
     */
    private String mapApiKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The helper is built and given the saved bundle before anything else, pairing with
        // onSaveState in onSaveInstanceState, so a photo request begun before recreation can still
        // be resolved in onActivityResult.
        helper = new TakeImageHelper<Fragment>(this, true);
        helper.onRestoreState(savedInstanceState);

        super.onCreate(savedInstanceState);
        FileUtils.clearTemp();

        mapApiKey=SharedPrefUtil.getGmapApiKey(getActivity());

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (helper != null) {
            helper.onSaveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This is the activity's own object, not a copy, so setHousePhoto calls here change the
        // data the activity holds too.
        configData = getParentActivity().createSubmitData;
        sumaryAdapter = new SummaryDetailAdapter(getActivity());
        // addOnList was found in onCreateView, which runs before onActivityCreated, so it is
        // already set here.
        addOnList.setAdapter(sumaryAdapter);
        bindView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.activity_order_sumary_layout, container, false);
        noImage = root.findViewById(R.id.activity_order_summary_thumbnail_no_image);
        address = (TextView) root.findViewById(R.id.activity_order_summary_address);
        inscomLogo = (BaseImageView) root.findViewById(R.id.activity_order_summary_inscom_logo);
        orderThumbnail = (BaseImageView) root.findViewById(R.id.activity_order_summary_thumbnail);
        total = (TextView) root.findViewById(R.id.activity_order_summary_total_value);
        signpostName = (TextView) root.findViewById(R.id.activity_order_sumary_signpost_name);
        signpostPrice = (TextView) root.findViewById(R.id.activity_order_sumary_signpost_price);
        addOnList = (FlatListView) root.findViewById(R.id.activity_order_sumary_add_on_list);
        addOnLabel = root.findViewById(R.id.activity_order_sumary_add_on_label);
        root.findViewById(R.id.activity_order_summary_confirm).setOnClickListener(this);
        root.findViewById(R.id.activity_order_summary_bottom_action_cancel).setOnClickListener(this);
        root.findViewById(R.id.activity_order_summary_bottom_action_edit).setOnClickListener(this);
        orderThumbnail.setOnClickListener(this);
        return root;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A blank path means the result was not a picked or captured photo, so nothing below runs.
        String photoPath = helper.handleResult(null, requestCode, resultCode, data);

        if (!StringUtils.isBlank(photoPath)) {
            // The upload starts before the preview is drawn. The preview is a square of the
            // shorter screen side, e.g. 1080x1920 gives 1080x1080, or 100 when the size is
            // unknown.
            doUploadHousePhoto(photoPath);
            int[] screenSize = SystemUtils.getDisplaySize(getActivity());

            int visibleMapSize;
            if (screenSize != null) {
                visibleMapSize = Math.min(screenSize[0], screenSize[1]);
            } else {
                visibleMapSize = 100;
            }
            ImageCache.getInstance().loadImageFromLocal(orderThumbnail, photoPath, visibleMapSize, visibleMapSize);
            noImage.setVisibility(View.GONE);
        }
    }
    
    private void doUploadHousePhoto(String photoPath) {
        if (configData != null) {
            // Drops any earlier photo so it is not sent with the order. If the new upload fails,
            // the order goes without a photo.
            configData.setHousePhoto(null);
        }
        uploadingHousePhoto =  new RequestUploadHousePhoto(getActivity(), photoPath) {
            @Override
            protected void onSuccess(UploadedFile data) {
                super.onSuccess(data);
                // Cleared before running the deferred task, because that task re-enters
                // submitOrder, which would otherwise see an upload still pending and defer again.
                uploadingHousePhoto = null;
                configData.setHousePhoto(data);
                if (afterUploadTask != null) {
                    afterUploadTask.run();
                    afterUploadTask = null;
                }
            }
            
            @Override
            protected void onFail(int httpResponseCode, int errorCode) {
                super.onFail(httpResponseCode, errorCode);
                // Clearing the field lets the next confirm tap submit right away.
                uploadingHousePhoto = null;
            }
        };
        // No blocking dialog here; submitOrder shows its own waiting dialog only if the user
        // confirms while this upload is still running.
        uploadingHousePhoto.disableWaitingDialog();
        uploadingHousePhoto.executeRequest();
    }


    private void bindView() {

        // Every step sits inside one catch of Throwable, so a missing inscom or signpost only logs
        // and leaves the rest of the views unfilled.
        try {
            if (configData == null) {
                return;
            }
            address.setText(configData.getAddress());
            int logoSize = getResources().getDimensionPixelSize(R.dimen.general_button_size);
            ImageCache.getInstance().loadImageFromHttp(inscomLogo,
                    configData.getSelectedInscom().getThumbnailUrl(), logoSize, logoSize);

            int[] screenSize = SystemUtils.getDisplaySize(getActivity());

            int visibleMapSize;
            if (screenSize != null) {
                visibleMapSize = Math.min(screenSize[0], screenSize[1]);
            } else {
                visibleMapSize = 100;
            }
            // An already uploaded photo is loaded from its URL; otherwise the no-image placeholder
            // stays visible.
            if (configData.getHousePhoto() != null) {
                ImageCache.getInstance().loadImageFromHttp(orderThumbnail,
                        configData.getHousePhoto().getFileUrl(), visibleMapSize, visibleMapSize);
                noImage.setVisibility(View.GONE);
            } else {
                noImage.setVisibility(View.VISIBLE);
            }

            Signpost signpost = configData.getSelectSignpost();
            signpostName.setText(signpost.getName());
            signpostPrice.setText(StringUtils.getMoneyFormat(signpost.getPrice()));
            ArrayList<IBaseOrderDetailItemObject> addOnItemList = new ArrayList<IBaseOrderDetailItemObject>();
            // Only positive fees are added, and the signpost price is shown but not summed. With
            // an order fee of 20, a zone fee of 5 and no surcharge, the total is 25 and there are
            // two rows.
            double totalAmount = 0;
            if(configData.getOrderFee() > 0){
                // Assignment rather than addition is fine because totalAmount is still 0 at this
                // point.
                totalAmount = configData.getOrderFee();
                addOnItemList.add(new SignItem(getString(R.string.string_Down_Fee), configData.getOrderFee()));
            }
            // The value goes through float before widening to double, so it carries float
            // precision.
            double zoneFee = configData.getConverFee().floatValue();
            if(zoneFee > 0){
                totalAmount += zoneFee;
                addOnItemList.add(new SignItem(getString(R.string.string_Zone_Fee), zoneFee));
            }
            double surcharge = configData.getSurchargeFree();

            if (surcharge > 0) {
                // The surcharge row uses the label stored in the data rather than a string
                // resource.
                addOnItemList.add(new SignItem(configData.getSurchargeLabel()
                        , surcharge));
                totalAmount+=surcharge;
            }
            
            total.setText(StringUtils.getMoneyFormat(totalAmount));
            sumaryAdapter.setData(addOnItemList);
            sumaryAdapter.notifyDataSetChanged();
            // The add-on heading is hidden when no fee was positive.
            if(sumaryAdapter.getCount()!=0){
                addOnLabel.setVisibility(View.VISIBLE);
            }else{
                addOnLabel.setVisibility(View.GONE);
            }
            
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.activity_order_summary_bottom_action_cancel:
            YesNoDialog yesNoDialog = new YesNoDialog(getActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The code treats which == 1 as the yes choice; finishing the activity drops
                    // the order being built.
                    if (which == 1) {
                        getActivity().finish();
                    }
                }
            });
            yesNoDialog.getMessage().setText(R.string.message_Do_you_want_to_cancel_this_order);
            yesNoDialog.getYesButton().setText(R.string.string_Cancel_Order);
            yesNoDialog.show();
            break;
        case R.id.activity_order_summary_bottom_action_edit:
            // Returns to the first tab of the parent activity so the order can be edited.
            getParentActivity().showTap(0);
            break;
        case R.id.activity_order_summary_confirm:
            submitOrder();
            break;
        case R.id.activity_order_summary_thumbnail:
            final ListSelectionDialog dialog = new ListSelectionDialog(getActivity());
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_simple_list, new String[]{
                    getString(R.string.string_From_Camera),
                    getString(R.string.string_From_Gallery)
            });
            dialog.setAdapter(adapter);
            dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Camera permission is checked for both choices, including the gallery.
                    if (SystemUtils
                            .checkGrantedCameraPermissionStatus(getActivity())) {
                        if (position == 0) {
                            helper.takeImageFromCamera();
                        } else {
                            helper.takeImageFromGallery();
                        }
                    } else {
                        // request codes: 12 = camera, 13 = gallery
                        requestPermissions(
                                SystemUtils.getRequestCameraPermission(),
                                position == 0 ? 12
                                        : 13);
                    }
                    // The dialog closes whether the picker started or a permission request was
                    // made.
                    dialog.dismiss();
                }
            });
            
            dialog.show();
            break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any denied entry stops here. An empty array passes the loop and goes on to the switch.
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        // The codes match the ones chosen in onClick, so the picker the user tapped starts once
        // permission is granted.
        switch (requestCode) {
        case 12:
            helper.takeImageFromCamera();
            break;
        case 13:
            helper.takeImageFromGallery();
            break;

        }
    
    }
    
    private void submitOrder() {
        // Ignores repeat confirms while an order post is already in flight.
        if (requestPostCreateDownOrder != null) {
            return;
        }

        if (uploadingHousePhoto != null) {
            // Re-entering submitOrder from the upload callback means the same checks run again
            // once the photo is stored.
            afterUploadTask = new Runnable() {

                @Override
                public void run() {
                    submitOrder();
                }
            };
            // The dialog is created once and reused, and the isShowing check keeps repeated taps
            // from showing it twice.
            if (submitWaitingDialog == null) {
                submitWaitingDialog = new WaitingDialog(getActivity());
                submitWaitingDialog.setCancelable(true);
            }
            if (!submitWaitingDialog.isShowing()) {
                submitWaitingDialog.show();
            }
            ToastUtils.showShortToast(getActivity(), R.string.message_Waiting_house_photo_upload);
            return;
        }

        requestPostCreateDownOrder = new RequestPostCreateDownOrder(getActivity(),configData){
            @Override
            protected void onSuccess(final PaymentOption data) {
                super.onSuccess(data);
                // Cleared first so that later code, or a fresh confirm, is not blocked by this
                // finished request.
                requestPostCreateDownOrder = null;
                // A null payload stops here, before the waiting dialog is dismissed or any screen
                // opens.
                if (data == null) {
                    return;
                }
                
                // Zeroes the stored timestamp under this key after an order is created.
                SharedPrefUtil.saveLong(getActivity(), "KEY_TIME_CACHED_ORDER_LIST", 0);
                
                try {
                    if (submitWaitingDialog != null) {
                        submitWaitingDialog.dismiss();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // Status 0 goes straight to the completed screen with the returned code; any other
                // status leads to payment.
                if (data.getStatus() == 0) {
                    startActivity(new Intent(getActivity(), ActivityOrderCompletedSuccessful.class)
                            .putExtra("code", data.getCode()));
                    getActivity().finish();
                } else {
                    // When sponsors are enabled for this order type, coupons for the order
                    // location and selected inscom are fetched first and passed along. The other
                    // branch sends the same extras without the coupon list.
                    if (ActivityOrderPayment.isSponsorEnable(getActivity(), data.getOrderType())) {
                        RequestPostGetSponsorCoupon requestGetSponsorCoupon = new RequestPostGetSponsorCoupon(
                                getActivity(), configData.getLatitude(), configData.getLongitude(),
                                configData.getSelectedInscom().getId()) {
                            @Override
                            protected void onSuccess(ArrayList<SponsorCoupon> coupons) {
                                super.onSuccess(coupons);
                                Intent intent = new Intent(getActivity(), ActivityOrderPayment.class);
                                // The order info is passed as the clone from makeCloneOrder, not
                                // as the submit data object itself.
                                intent.putExtra("orderInfo", configData.makeCloneOrder());
                                intent.putExtra("data", data);
                                intent.putExtra("sponsorList", coupons);
                                intent.putExtra("lon", configData.getLongitude());
                                intent.putExtra("lat", configData.getLatitude());
                                intent.putExtra("inscomId", configData.getSelectedInscom().getId());
                                startActivity(intent);
                                getActivity().finish();
                            }
                        };
                        // Made not cancelable, so the user cannot dismiss the coupon request
                        // before the payment screen opens.
                        requestGetSponsorCoupon.setCancelable(false);
                        requestGetSponsorCoupon.executeRequest();
                    } else {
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
                // Runs after either branch has started its navigation. The application context is
                // used so the upload does not keep the finishing activity.
                doUploadMapPhoto(getActivity().getApplicationContext(), data.getId());
            }
            
            @Override
            protected void onFail(int httpResponseCode, int errorCode) {
                super.onFail(httpResponseCode, errorCode);
                try {
                    // Cleared inside the try so a failed post can be retried by tapping confirm
                    // again.
                    requestPostCreateDownOrder = null;
                    if (submitWaitingDialog != null) {
                        submitWaitingDialog.dismiss();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        
        // setCancelable returns the request, so the call is chained straight into executeRequest.
        requestPostCreateDownOrder.setCancelable(false).executeRequest();
    }
    
    /**
     * Downloads a map image of the order location to a file on a background thread, then uploads
     * that file against the new order id.
     */
    protected void doUploadMapPhoto(final Context context,final String orderId){
        
        AsyncTask<String, Void, String> generateThumbnailTask = new AsyncTask<String, Void, String>() {
            
            @Override
            protected String doInBackground(String... params) {
                try {
                    
                    // A null path skips the download and the task returns null.
                    String filePath=FileUtils.generalMapUploadPath();
                    if(filePath!=null){
                        OutputStream out = new FileOutputStream(filePath);
                        // params[0] is the map URL passed to execute below, and the image bytes
                        // are written straight into the target file.
                        HttpImageLoader.downloadUrlToStream(params[0], out);
                        return filePath;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    
                }
                // Any failure in the download also ends here with null.
                return null;
            }
            
            @Override
            protected void onPostExecute(String result) {
                
                super.onPostExecute(result);
                // Runs on the main thread, and the request is made even when result is null.
                new RequestUploadMapPhoto(context, result, orderId).executeRequest();
                
            }
        };
        
        // The URL is built from the key read in onCreate and the order's longitude and latitude,
        // with the fixed arguments given here.
        generateThumbnailTask
                .execute(ImageCache.buildMapUrl(mapApiKey, configData.getLongitude(), configData.getLatitude(), 300, 150, 16).toString());
        
    }
}
