/*
 * Response that wraps an accessory package quantity result together with the shared code, error
 * list and detail fields.
 */
package com.jalveria.android.agentapp.feature.signorder.shared.v2

import com.google.gson.annotations.SerializedName

class SignAccessoryPackageQuantityResponse(
    @SerializedName("code") override val code: Int,
    @SerializedName("error") override val error: List<Int>?,
    @SerializedName("detail") override val errorDetail: String?,
    @SerializedName("result") val result: AccessoryPackageQuantity
) : BaseResponse
