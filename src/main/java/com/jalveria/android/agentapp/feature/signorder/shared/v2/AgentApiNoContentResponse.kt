/*
 * Response shape for calls that return no payload, holding only the shared code, error list and
 * detail.
 */
package com.jalveria.android.agentapp.feature.signorder.shared.v2

import com.google.gson.annotations.SerializedName

class AgentApiNoContentResponse(
    @SerializedName("code") override val code: Int,
    @SerializedName("error") override val error: List<Int>?,
    @SerializedName("detail") override val errorDetail: String?
) : BaseResponse
