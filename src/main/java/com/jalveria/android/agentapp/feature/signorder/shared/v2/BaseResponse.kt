/*
 * Fields that each implementing response exposes: a status code, error codes and detail text.
 */
package com.jalveria.android.agentapp.feature.signorder.shared.v2

interface BaseResponse {
    val code: Int
    val error: List<Int>?
    val errorDetail: String?
}
