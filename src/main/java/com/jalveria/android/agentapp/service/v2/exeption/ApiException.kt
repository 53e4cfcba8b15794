package com.jalveria.android.agentapp.service.v2.exeption

/**
 * The server answered with an HTTP error or with a non-zero code; errorCode is the first code of
 * its error list (0 when it sent none).
 */
class ApiException(httpCode: Int, val errorCode: Int, errorDetail: String?) :
    Exception("HTTP $httpCode, error $errorCode: $errorDetail")
