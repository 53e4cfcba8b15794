/*
 * Declares the Retrofit endpoints for sign orders, products, quantities, shipping and user checks.
 * Each method returns an unexecuted Call. The paths are relative, so Retrofit resolves them
 * against the base URL of the instance that creates this interface. @Path values fill the braces
 * in the path, @Query values are added to the query string, and @Body objects are serialized by
 * the converter set on that instance.
 */
package com.jalveria.android.agentapp.service.v2

import com.jalveria.android.agentapp.entity.request.ApproveOrderRequest
import com.jalveria.android.agentapp.entity.request.SignReOrderBody
import com.jalveria.android.agentapp.entity.request.UpdateQuantityBody
import com.jalveria.android.agentapp.feature.signorder.shared.v2.AgentApiNoContentResponse
import com.jalveria.android.agentapp.feature.signorder.shared.v2.ApproveOrderResponse
import com.jalveria.android.agentapp.feature.signorder.shared.v2.SignAccessoryPackageQuantityResponse
import com.jalveria.android.agentapp.feature.signorder.shared.v2.SignOrderResponse
import com.jalveria.android.agentapp.feature.signorder.shared.v2.SignOrdersResponse
import com.jalveria.android.agentapp.feature.signorder.shared.v2.SignPackageQuantityResponse
import com.jalveria.android.agentapp.feature.signorder.shared.v2.SignProductResponse
import com.jalveria.android.agentapp.feature.signorder.shared.v2.UpdateShippingOptionResponse
import com.jalveria.android.agentapp.service.request.DeleteSignItemRequest
import com.jalveria.android.agentapp.service.v2.requestbody.ShippingOption
import com.jalveria.android.agentapp.service.v2.requestbody.VerifyUserIsValidRequestBody
import com.jalveria.android.agentapp.service.v2.response.InscomsResponse
import com.jalveria.android.agentapp.service.v2.response.VerifyUserIsValidResult

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AgentApi {

    @GET("agentApi/sign/productV2/id/{product_id}")
    fun getProductById(@Path("product_id") productId: String): Call<SignProductResponse>



    @POST("agentApi/auth/validateExistedEmailPhone")
    fun postVerifyUsernameIsValid(
        @Body userName: VerifyUserIsValidRequestBody,
    ): Call<VerifyUserIsValidResult>


    /**
     * Paging is sent as the query parameters limit and page, for example limit=20&page=2.
     */
    @GET("agentApi/signOrder")
    fun getSignOrderList(
        @Query("limit") limit: Int,
        @Query("page") pageNumber: Int,
    ): Call<SignOrdersResponse>

    @GET("agentApi/sign/order/id/{signOrderId}")
    fun getSignOrderById(@Path("signOrderId") signOrderId: String): Call<SignOrderResponse>

    /**
     * Both coordinates go into the query string as their Double text.
     */
    @GET("agentApi/user/findSuggestInscoms")
    fun findSuggestInscoms(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
    ): Call<InscomsResponse>

    @GET("agentApi/sign/getQuantity")
    fun getQuantity(@Query("itemId") signOrderItemId: String): Call<SignPackageQuantityResponse>

    @POST("agentApi/sign/setQuantity")
    fun setSignQuantity(@Body accessoryQuantity: UpdateQuantityBody): Call<AgentApiNoContentResponse>

    @GET("agentApi/sign/getAccessoryQuantity")
    fun getAccessoryQuantity(@Query("itemId") itemId: String): Call<SignAccessoryPackageQuantityResponse>

    /**
     * This is the same path as RequestPostShippingOptions, but the body here is the ShippingOption
     * type rather than a hand-built JSONObject.
     */
    @POST("agentApi/sign/shipping/orderId/{orderId}")
    fun setShippingOptions(@Path("orderId") orderId: String,@Body shippingOption: ShippingOption): Call<UpdateShippingOptionResponse>

    /**
     * The ids travel in the body, not the path, and the reply is typed as a SignOrderResponse,
     * like getSignOrderById and reOrderSign.
     */
    @POST("agentApi/sign/deleteItem")
    fun deleteSignItem(@Body requestBody: DeleteSignItemRequest): Call<SignOrderResponse>

    @POST("agentApi/sign/reOrder")
    fun reOrderSign(@Body signReOrder: SignReOrderBody): Call<SignOrderResponse>

    /**
     * Each new Call sends a fresh POST, so retrying this one after a network error can submit the
     * approval twice.
     */
    @POST("agentApi/sign/approve")
    fun approveOrder(@Body approveOrder: ApproveOrderRequest): Call<ApproveOrderResponse>
}
