package com.jalveria.android.agentapp.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The result of saving a sign, read by Gson: the order it joined, the sign product made and the
 * page where the order is paid.
 */
public class SignOrderResult {

    /**
     * These keys are snake_case, unlike the other Gson classes. Keep the annotation values when
     * renaming fields, because an absent key leaves null.
     */
    @SerializedName("order_id")
    private String orderId;

    @SerializedName("product_id")
    private String productId;

    @SerializedName("payment_url")
    private String paymentUrl;

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }
}
