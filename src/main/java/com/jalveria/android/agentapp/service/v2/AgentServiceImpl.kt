/*
 * Implements AgentService by forwarding each operation to the AgentApi held in api, the only
 * state. Every call follows the same path: arguments are passed straight through or wrapped in a
 * request body, the API call is executed synchronously inside runIO, and processApiResult unwraps
 * the response, whose result field is returned. Three operations (reOrderSign, approveOrder,
 * deleteSignItem) pass times = 1 to runIO; the others use its default. No call depends on another,
 * so they can be made in any order.
 */
package com.jalveria.android.agentapp.service.v2

import com.jalveria.android.agentapp.entity.request.ApproveOrderRequest
import com.jalveria.android.agentapp.entity.request.SignReOrderBody
import com.jalveria.android.agentapp.entity.request.UpdateQuantityBody
import com.jalveria.android.agentapp.feature.signorder.shared.v2.AccessoryPackageQuantity
import com.jalveria.android.agentapp.feature.signorder.shared.v2.SignOrderPageV2
import com.jalveria.android.agentapp.feature.signorder.shared.v2.SignOrderV2
import com.jalveria.android.agentapp.feature.signorder.shared.v2.SignPackageQuantityV2
import com.jalveria.android.agentapp.service.request.DeleteSignItemRequest
import com.jalveria.android.agentapp.service.v2.ApiResponseProcessor.processApiResult
import com.jalveria.android.agentapp.service.v2.ApiResponseProcessor.runIO
import com.jalveria.android.agentapp.service.v2.requestbody.ShippingOption
import com.jalveria.android.agentapp.service.v2.requestbody.VerifyUserIsValidRequestBody
import com.jalveria.android.agentapp.service.v2.response.InscomsResponse
import com.jalveria.android.agentapp.service.v2.response.VerifyUserIsValidResult
import com.jalveria.android.agentapp.view.sign.SignTemplateData

/**
 * sign order 업무 영역에 대한 [AgentService] 구현 클래스.
 */
class AgentServiceImpl(val api : AgentApi) : AgentService {

    override suspend fun postVerifyUsernameIsValid(
        email: String?,
        phoneNumber: String?
    ): VerifyUserIsValidResult.VerifyResult = runIO {
        // The nullable email and phone number are wrapped together in one body and passed on
        // unchanged, so either may be null.
        return@runIO api.postVerifyUsernameIsValid(
            VerifyUserIsValidRequestBody(
                email = email,
                phoneNumber = phoneNumber
            )
        ).execute().processApiResult().result
    }

    override suspend fun getSignOrderList(limit: Int, pageNumber: Int): SignOrderPageV2 = runIO {
        // limit and pageNumber reach the API exactly as given, since no range check happens here.
        return@runIO api.getSignOrderList(limit, pageNumber).execute().processApiResult().result
    }

    override suspend fun getSignOrderById(signOrderId: String): SignOrderV2 = runIO {
        return@runIO api.getSignOrderById(signOrderId)
            .execute()
            .processApiResult().result
    }

    override suspend fun getSignQuantity(signOrderItemId: String): SignPackageQuantityV2 = runIO {
        return@runIO api.getQuantity(signOrderItemId)
            .execute()
            .processApiResult().result
    }

    override suspend fun getAccessoryQuantity(signOrderItemId: String): AccessoryPackageQuantity =
        runIO {
            return@runIO api.getAccessoryQuantity(signOrderItemId)
                .execute()
                .processApiResult().result
        }

    override suspend fun setQuantity(itemQuantity: UpdateQuantityBody) {
        runIO {
            // The unwrapped response value is discarded, so this method returns nothing even
            // though processApiResult yields a value.
            api.setSignQuantity(itemQuantity).execute().processApiResult()
        }
    }

    override suspend fun setAccessoryQuantity(accessoryQuantity: UpdateQuantityBody): Unit = Unit

    /**
     * times = 1 is passed to runIO here, as in approveOrder and deleteSignItem, instead of the
     * default the other calls use.
     */
    override suspend fun reOrderSign(signReOrder: SignReOrderBody): SignOrderV2 = runIO(times = 1) {
        return@runIO api.reOrderSign(signReOrder).execute()
            .processApiResult().result
    }

    override suspend fun approveOrder(request: ApproveOrderRequest): String = runIO(times = 1) {
        return@runIO (api.approveOrder(request).execute()
            .processApiResult().result).let {
            // A null result and a null paymentUrl both become an empty string, so callers must
            // treat "" as meaning there is no payment link.
            it?.paymentUrl ?: ""
        }
    }

    override suspend fun getProductById(productId: String): SignTemplateData = runIO {
        return@runIO api.getProductById(productId).execute()
            .processApiResult().result
    }

    override suspend fun setShippingOptions(
        orderId: String,
        shippingOptionId: String,
        shippingAddress: String
    ) {
        runIO {
            // The shipping option id and address are combined into one ShippingOption body, while
            // orderId is sent as a separate argument.
            api.setShippingOptions(orderId, ShippingOption(shippingOptionId, shippingAddress))
                .execute()
                .processApiResult()
            // The explicit Unit makes this value the lambda's result instead of the value of
            // processApiResult.
            Unit
        }
    }

    override suspend fun findSuggestInscoms(latitude: Double, longitude: Double): InscomsResponse.InscomsData =
        runIO {
            return@runIO api.findSuggestInscoms(latitude, longitude)
                .execute()
                .processApiResult().result
        }

    override suspend fun deleteSignItem(itemId: String, orderId: String): SignOrderV2 = runIO(times = 1) {
        // The item id and order id travel together in one request body, and the updated
        // SignOrderV2 from the response is returned.
        return@runIO api.deleteSignItem(
            DeleteSignItemRequest(
                itemId = itemId,
                orderId = orderId
            )
        ).execute().processApiResult().result
    }
}
