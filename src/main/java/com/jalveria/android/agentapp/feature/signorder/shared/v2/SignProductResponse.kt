/*
 * Gson envelope whose "result" is parsed directly into SignTemplateData from the view.sign
 * package, while BaseResponse supplies the code, error list and detail text.
 */
package com.jalveria.android.agentapp.feature.signorder.shared.v2

import com.google.gson.annotations.SerializedName
import com.jalveria.android.agentapp.view.sign.SignTemplateData

data class SignProductResponse(
    @SerializedName("code")
    override val code: Int,
    @SerializedName("error")
    override val error: List<Int>?,
    @SerializedName("detail")
    override val errorDetail: String?,
    @SerializedName("result")
    val result: SignTemplateData
) : BaseResponse
