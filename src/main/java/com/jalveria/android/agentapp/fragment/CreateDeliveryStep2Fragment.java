/*
 * Final step of creating a delivery order: it reuses the inherited step-3 screen with its own
 * layout and replaces nextStep with the create-delivery request. On success the flow branches on
 * the returned status to the completion page or the payment page, fetching sponsor coupons first
 * when sponsors apply. It then starts a background download of a static map image for the order's
 * coordinates, which is uploaded against the new order id. The in-flight request field doubles as
 * a guard so the order is not submitted twice.
 */
package com.jalveria.android.agentapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalveria.android.agentapp.ActivityOrderCompletedSuccessful;
import com.jalveria.android.agentapp.ActivityOrderPayment;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.entity.PaymentOption;
import com.jalveria.android.agentapp.entity.SponsorCoupon;
import com.jalveria.android.agentapp.service.request.RequestPostCreateDeliveryOrder;
import com.jalveria.android.agentapp.service.request.RequestPostGetSponsorCoupon;
import com.jalveria.android.agentapp.service.request.RequestUploadMapPhoto;
import com.jalveria.android.agentapp.utils.FileUtils;
import com.jalveria.android.agentapp.utils.cache.HttpImageLoader;
import com.jalveria.android.agentapp.utils.cache.ImageCache;

import java.io.FileOutputStream;
import java.util.ArrayList;

public class CreateDeliveryStep2Fragment extends CreateOrderStep3Fragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.step3Layout = R.layout.activity_new_delivery_step2_layout;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Non-null only while a create request is running; it is cleared in both onFail and onSuccess
     * so a later tap can submit again.
     */
    private RequestPostCreateDeliveryOrder requestPostCreateDelivery;

    @Override
    protected void nextStep() {
        // A second tap while the request is pending is ignored, so the order is created once per
        // submission.
        if (this.requestPostCreateDelivery != null) {
            return;
        }
        this.requestPostCreateDelivery = new RequestPostCreateDeliveryOrder(getActivity(), configData) {

            @Override
            protected void onFail(int httpResponseCode, int errorCode) {
                super.onFail(httpResponseCode, errorCode);
                requestPostCreateDelivery = null;
            }

            protected void onSuccess(final PaymentOption data) {
                super.onSuccess(data);
                requestPostCreateDelivery = null;
                // 更改缓存时间来触发订单列表刷新
                SharedPrefUtil.saveLong(getActivity(), "KEY_TIME_CACHED_ORDER_LIST", 0);
                // 状态为0时直接进入订单完成页面
                if (data.getStatus() == 0) {
                    startActivity(new Intent(getActivity(), ActivityOrderCompletedSuccessful.class).putExtra("code", data.getCode()));
                    getActivity().finish();
                } else {
                    // When sponsors apply to this order type, the coupon list is fetched first and
                    // handed to the payment page together with the order and location; otherwise
                    // the payment page opens without a sponsor list.
                    boolean isInsideSponsor = ActivityOrderPayment.isSponsorEnable(getActivity(), data.getOrderType());
                    if (isInsideSponsor) {
                        RequestPostGetSponsorCoupon getSponsor = new RequestPostGetSponsorCoupon(getActivity(), configData.getLatitude(), configData.getLongitude(),
                                configData.getSelectedInscom().getId()) {
                            @Override
                            protected void onSuccess(ArrayList<SponsorCoupon> list) {
                                super.onSuccess(list);
                                Intent intent = new Intent(getActivity(), ActivityOrderPayment.class);
                                intent.putExtra("data", data);
                                intent.putExtra("sponsorList", list);
                                intent.putExtra("lon", configData.getLongitude());
                                intent.putExtra("lat", configData.getLatitude());
                                intent.putExtra("inscomId", configData.getSelectedInscom().getId());
                                startActivity(intent);
                                getActivity().finish();
                            }
                        };
                        getSponsor.setCancelable(false);
                        getSponsor.executeRequest();
                    } else {
                        Intent intent = new Intent(getActivity(), ActivityOrderPayment.class);
                        intent.putExtra("data", data);
                        intent.putExtra("lon", configData.getLongitude());
                        intent.putExtra("lat", configData.getLatitude());
                        intent.putExtra("inscomId", configData.getSelectedInscom().getId());
                        startActivity(intent);
                        getActivity().finish();
                    }
                }
                // Runs in every status branch, right after the next screen is started or, for
                // sponsors, after the coupon request is sent; it gets the application context
                // rather than the finishing activity.
                doUploadMapPhoto(getActivity().getApplicationContext(), data.getId());
            }
        };
        this.requestPostCreateDelivery.setCancelable(false);
        this.requestPostCreateDelivery.executeRequest();
    }

    /**
     * Downloads the map image off the main thread into a fresh upload path from FileUtils, then on
     * the main thread sends that path with the order id to the upload request.
     */
    protected void doUploadMapPhoto(final Context context, final String orderId) {

        // The map URL built from the API key and the order's longitude and latitude is the single
        // parameter, read as params[0] in the background.
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                // Returns the written file path, or null when no path is available or the download
                // throws; the exception is only printed.
                String filePath = null;
                try {
                    filePath = FileUtils.generalMapUploadPath();
                    if (filePath != null) {
                        HttpImageLoader.downloadUrlToStream(params[0], new FileOutputStream(filePath));
                        return filePath;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Runs on the main thread with whatever doInBackground returned.
                new RequestUploadMapPhoto(context, result, orderId).executeRequest();
            }
        }.execute(ImageCache.buildMapUrl(mapApiKey, configData.getLongitude(), configData.getLatitude(), 300, 150, 16).toString());
    }
}
