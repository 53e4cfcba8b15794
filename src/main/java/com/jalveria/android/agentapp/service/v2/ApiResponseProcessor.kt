/*
 * Unwraps Retrofit responses and runs request blocks with retries. processApiResult turns any HTTP
 * failure or nonzero body code into an ApiException. runIO moves a block onto the IO dispatcher
 * and retries it after an IOException, with growing delays between attempts.
 */
package com.jalveria.android.agentapp.service.v2

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.jalveria.android.agentapp.feature.signorder.shared.v2.AgentApiError
import com.jalveria.android.agentapp.feature.signorder.shared.v2.BaseResponse
import com.jalveria.android.agentapp.service.v2.exeption.ApiException

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import retrofit2.Response

object ApiResponseProcessor {

    fun <T : BaseResponse> Response<T>.processApiResult(): T {
        val body = this.body()
        if (this.isSuccessful) {
            // A 2xx status is not enough: a missing body or any code other than 0 also fails,
            // reported with the first error entry or 0.
            if (body == null || body.code != 0) {
                throw ApiException(this.code(), body?.error?.firstOrNull() ?: 0, body?.errorDetail)
            }
            return body
        } else {
            // If the error body is not valid JSON, the parse error is swallowed here, so the HTTP
            // status still reaches ApiException.
            val errorBody: AgentApiError? = try {
                Gson().fromJson(this.errorBody()?.string(), AgentApiError::class.java)
            } catch (e: JsonParseException) {
                null
            }
            throw ApiException(this.code(), errorBody?.error?.firstOrNull() ?: 0, errorBody?.errorDetail)
        }
    }

    suspend fun <T> retryIfNetworkError(
        times: Int = 3,
        initialDelay: Long = 100, // 0.1 second
        maxDelay: Long = 3000,
        factor: Double = 2.0,
        block: suspend () -> T,
    ): T {
        var currentDelay = initialDelay
        // With the defaults, a block that keeps failing runs, waits 100 ms, runs again, waits 200
        // ms, then makes the final attempt. A times value of 1 or less skips this loop, so the
        // block is tried once.
        repeat(times - 1) {
            try {
                return block()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            delay(currentDelay)
            currentDelay = (currentDelay * factor).toLong().coerceAtMost(maxDelay)
        }
        return block() // last attempt
    }

    /**
     * A request that must not be sent twice, such as an approval or a reorder, passes times = 1.
     */
    suspend fun <T> runIO(times: Int = 3, block: suspend () -> T): T {
        return withContext(Dispatchers.IO) {
            retryIfNetworkError(times) { block() }
        }
    }

}
