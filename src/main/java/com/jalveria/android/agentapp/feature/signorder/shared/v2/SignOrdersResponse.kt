/*
 * Gson envelope for a page of sign orders: BaseResponse supplies the code, error list and detail
 * text, and the page arrives under "result".
 */
package com.jalveria.android.agentapp.feature.signorder.shared.v2

import com.google.gson.annotations.SerializedName

data class SignOrdersResponse(
    @SerializedName("code")
    override val code: Int,
    @SerializedName("error")
    override val error: List<Int>?,
    @SerializedName("detail")
    override val errorDetail: String?,
    @SerializedName("result")
    val result: SignOrderPageV2
) : BaseResponse
