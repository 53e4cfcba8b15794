/*
 * Error response shape: a status code, an optional list of integer error codes and detail text.
 */
package com.jalveria.android.agentapp.feature.signorder.shared.v2

import com.google.gson.annotations.SerializedName

class AgentApiError(
    @SerializedName("code") override val code: Int,
    @SerializedName("error") override val error: List<Int>?,
    @SerializedName("detail") override val errorDetail: String?
) : BaseResponse
