/*
 * Gson envelope for one sign order: BaseResponse supplies the code, error list and detail text,
 * and the order itself sits under "result".
 */
package com.jalveria.android.agentapp.feature.signorder.shared.v2

import com.google.gson.annotations.SerializedName

data class SignOrderResponse(
    @SerializedName("code")
    override val code: Int,
    @SerializedName("error")
    override val error: List<Int>?,
    @SerializedName("detail")
    override val errorDetail: String?,
    @SerializedName("result")
    val result: SignOrderV2
) : BaseResponse
