package com.jalveria.android.agentapp.service.v2

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

import kotlinx.coroutines.Dispatchers

/**
 * Lets Java call a suspend function: the continuation hands its result or its exception to the
 * callback on the main thread.
 */
class Coroutines {

    /**
     * result is null on failure, and error is null on success.
     */
    fun interface Callback<T> {
        fun onResult(result: T?, error: Throwable?)
    }

    fun <T> getContinuation(callback: Callback<T>): Continuation<T> =
        Continuation(Dispatchers.Main) { callback.onResult(it.getOrNull(), it.exceptionOrNull()) }

    /**
     * Calls a suspend function with such a continuation. One that finished without suspending
     * returns its result, or throws, and never resumes the continuation: the callback gets that
     * outcome here instead.
     */
    fun <T> call(function: (Continuation<T>) -> Any?, callback: Callback<T>) {
        val continuation = getContinuation(callback)
        val returned = try {
            function(continuation)
        } catch (e: Throwable) {
            // An exception thrown before the first suspension reaches the callback as a failure
            // instead of the Java caller.
            continuation.resumeWith(Result.failure(e))
            return
        }
        // The cast is unchecked under erasure, so a wrong type shows up only where the callback
        // uses it.
        @Suppress("UNCHECKED_CAST")
        if (returned !== COROUTINE_SUSPENDED) continuation.resumeWith(Result.success(returned as T))
    }
}
