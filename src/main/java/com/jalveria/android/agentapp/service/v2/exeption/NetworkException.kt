package com.jalveria.android.agentapp.service.v2.exeption

import java.io.IOException

/**
 * The request could not reach the server. An IOException, so the retries of runIO still apply.
 */
class NetworkException(cause: IOException) : IOException(cause)
