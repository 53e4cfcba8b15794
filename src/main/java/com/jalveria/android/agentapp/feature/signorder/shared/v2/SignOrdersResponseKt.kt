/*
 * Sign order status codes; JvmName keeps the Java facade class named SignOrdersResponseKt instead
 * of the default doubled "Kt" suffix.
 */
@file:JvmName("SignOrdersResponseKt")

package com.jalveria.android.agentapp.feature.signorder.shared.v2

const val SIGN_STATUS_PENDING = 0
const val SIGN_STATUS_COMPLETED = 1

const val SIGN_STATUS_SHIPPED = 2

const val SIGN_STATUS_CANCEL = -1

const val SIGN_STATUS_WAITING_FOR_PAYMENT = 5
const val SIGN_STATUS_DELETED = 6
