/*
 * Gson envelope that carries package quantity options under "result"; unlike the other envelopes
 * here it is a plain class, so it has no generated equals or copy.
 */
package com.jalveria.android.agentapp.feature.signorder.shared.v2

import com.google.gson.annotations.SerializedName

class SignPackageQuantityResponse(
    @SerializedName("code")
    override val code: Int,
    @SerializedName("error")
    override val error: List<Int>?,
    @SerializedName("detail")
    override val errorDetail: String?,
    @SerializedName("result")
    val result: SignPackageQuantityV2
) : BaseResponse
