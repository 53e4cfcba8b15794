/*
 * Gson shape of the reply listing signpost companies: code, error and detail fill the BaseResponse
 * fields, and the two lists sit under "result".
 */
package com.jalveria.android.agentapp.service.v2.response

import com.google.gson.annotations.SerializedName
import com.jalveria.android.agentapp.entity.Inscom
import com.jalveria.android.agentapp.feature.signorder.shared.v2.BaseResponse

/**
 * The signpost companies an order can use, and those suggested for its location.
 */
data class InscomsResponse(
    @SerializedName("code") override val code: Int,
    @SerializedName("error") override val error: List<Int>?,
    @SerializedName("detail") override val errorDetail: String?,
    @SerializedName("result") val result: InscomsData
) : BaseResponse {
    /**
     * Either list is null when the server omits it, so readers check both before use.
     */
    data class InscomsData(
        @SerializedName("inscoms") val inscoms: List<Inscom>?,
        @SerializedName("suggestInscoms") val suggestInscoms: List<Inscom>?
    )
}
