/*
 * Approval response that adds an optional result, holding the payment URL, to the shared code,
 * error and detail fields. Being data classes, both compare by value.
 */
package com.jalveria.android.agentapp.feature.signorder.shared.v2

import com.google.gson.annotations.SerializedName

data class ApproveOrderResponse(
    @SerializedName("code") override val code: Int,
    @SerializedName("error") override val error: List<Int>?,
    @SerializedName("detail") override val errorDetail: String?,
    @SerializedName("result") val result: Result?
) : BaseResponse {
    data class Result(
        @SerializedName("payment_url") val paymentUrl: String?
    )
}
