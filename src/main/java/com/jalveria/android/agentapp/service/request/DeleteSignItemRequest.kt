/*
 * Body for AgentApi.deleteSignItem; Gson writes the two ids under the keys itemId and orderId.
 */
package com.jalveria.android.agentapp.service.request

import com.google.gson.annotations.SerializedName

class DeleteSignItemRequest (@SerializedName("itemId") val itemId:String, @SerializedName("orderId") val orderId:String) {

}
