package com.jalveria.android.agentapp.service.v2.requestbody

import com.google.gson.annotations.SerializedName

/**
 * One of the two is set; Gson leaves the null one out. The keys are those of
 * RequestPostCheckAccount.
 */
data class VerifyUserIsValidRequestBody(
    @SerializedName("email")
    val email: String?,
    @SerializedName("phone")
    val phoneNumber: String?
)
