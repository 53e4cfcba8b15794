/*
 * Declares suspend operations over the agent API that return plain data models instead of Retrofit
 * Calls or response envelopes. Callers must invoke these from a coroutine. Results are domain
 * types such as SignOrderV2 or SignTemplateData, not response classes.
 */
package com.jalveria.android.agentapp.service.v2

import com.jalveria.android.agentapp.entity.request.ApproveOrderRequest
import com.jalveria.android.agentapp.entity.request.SignReOrderBody
import com.jalveria.android.agentapp.entity.request.UpdateQuantityBody
import com.jalveria.android.agentapp.feature.signorder.shared.v2.AccessoryPackageQuantity
import com.jalveria.android.agentapp.feature.signorder.shared.v2.SignOrderPageV2
import com.jalveria.android.agentapp.feature.signorder.shared.v2.SignOrderV2
import com.jalveria.android.agentapp.feature.signorder.shared.v2.SignPackageQuantityV2
import com.jalveria.android.agentapp.service.v2.response.InscomsResponse
import com.jalveria.android.agentapp.service.v2.response.VerifyUserIsValidResult
import com.jalveria.android.agentapp.view.sign.SignTemplateData

interface AgentService {
    suspend fun getProductById(productId:String): SignTemplateData
    /**
     * Both email and phoneNumber are nullable, so a caller may pass only one of them.
     */
    suspend fun postVerifyUsernameIsValid(email:String?,phoneNumber:String?): VerifyUserIsValidResult.VerifyResult
    suspend fun getSignOrderList(limit:Int,pageNumber:Int):SignOrderPageV2
    suspend fun getSignOrderById(signOrderId:String):SignOrderV2
    suspend fun findSuggestInscoms(latitude:Double,longitude: Double):InscomsResponse.InscomsData
    suspend fun getSignQuantity(signOrderItemId: String): SignPackageQuantityV2
    /**
     * setQuantity and setAccessoryQuantity take the same UpdateQuantityBody type, so the method
     * called, not the body type, tells sign and accessory quantities apart.
     */
    suspend fun setQuantity(accessoryQuantity: UpdateQuantityBody)
    suspend fun getAccessoryQuantity(signOrderItemId: String): AccessoryPackageQuantity
    suspend fun setAccessoryQuantity(accessoryQuantity: UpdateQuantityBody)
    /**
     * Unlike RequestPostShippingOptions, the address here is non-null.
     */
    suspend fun setShippingOptions(orderId:String, shippingOptionId:String,shippingAddress:String)
    suspend fun deleteSignItem(itemId: String,orderId: String): SignOrderV2

    suspend fun reOrderSign(signReOrder: SignReOrderBody):SignOrderV2

    suspend fun approveOrder(approveOrder: ApproveOrderRequest): String
}
