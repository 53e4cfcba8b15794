package com.jalveria.android.agentapp.service.v2

import kotlin.coroutines.Continuation

import kotlinx.coroutines.Dispatchers

/**
 * Lets Java call a suspend function: the continuation hands its result or its exception to the
 * callback on the main thread.
 */
class Coroutines {

    fun interface Callback<T> {
        fun onResult(result: T?, error: Throwable?)
    }

    fun <T> getContinuation(callback: Callback<T>): Continuation<T> =
        Continuation(Dispatchers.Main) { callback.onResult(it.getOrNull(), it.exceptionOrNull()) }
}
