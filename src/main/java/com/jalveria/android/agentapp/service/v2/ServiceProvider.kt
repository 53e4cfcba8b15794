package com.jalveria.android.agentapp.service.v2

import com.jalveria.android.agentapp.BaseActivity
import com.jalveria.android.agentapp.db.SharedPrefUtil
import com.jalveria.android.agentapp.service.ServiceConst
import com.jalveria.android.agentapp.service.v2.exeption.NetworkException

import java.io.IOException

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ServiceProvider {

    /**
     * The session token is read from the stored settings of the current screen, so each call
     * builds a service for the session as it stands; requests always go over https. A request
     * that cannot reach the server fails with NetworkException.
     */
    fun createAgentApiService(): AgentService {
        val context = BaseActivity.getCurrentActivity()
        val token = context?.let { SharedPrefUtil.getApiSessionId(it) }
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                if (token != null) request.header("SESSION_TOKEN", token)
                try {
                    chain.proceed(request.build())
                } catch (e: IOException) {
                    throw NetworkException(e)
                }
            }
            .build()
        val retrofit = Retrofit.Builder()
            .baseUrl("https" + ServiceConst.API_HOST)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return AgentServiceImpl(retrofit.create(AgentApi::class.java))
    }
}
