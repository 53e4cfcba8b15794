/*
 * Gson shape of the account check reply: code, error and detail fill the BaseResponse fields, and
 * the two flags sit under "result".
 */
package com.jalveria.android.agentapp.service.v2.response

import com.google.gson.annotations.SerializedName
import com.jalveria.android.agentapp.feature.signorder.shared.v2.BaseResponse

/**
 * Whether the email or phone entered at sign-in belongs to an account.
 */
data class VerifyUserIsValidResult(
    @SerializedName("code") override val code: Int,
    @SerializedName("error") override val error: List<Int>?,
    @SerializedName("detail") override val errorDetail: String?,
    @SerializedName("result") val result: VerifyResult
) : BaseResponse {
    /**
     * Each flag answers for its own field; a key missing from the reply leaves that flag false.
     */
    data class VerifyResult(
        @SerializedName("validateEmail") val validateEmail: Boolean,
        @SerializedName("validatePhone") val validatePhone: Boolean
    )
}
