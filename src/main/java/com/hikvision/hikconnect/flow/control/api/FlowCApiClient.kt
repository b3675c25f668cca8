/*
 * Keeps one lazily made client whose createApi builds a fresh FlowCApi proxy on each call, from
 * RetrofitFactory's alternate domain Retrofit.
 */
package com.hikvision.hikconnect.flow.control.api

import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory

class FlowCApiClient private constructor() {

    fun createApi(): FlowCApi {
        return RetrofitFactory.getDomainRetrofitAlt().create(FlowCApi::class.java)
    }

    companion object {

        private var instance: FlowCApiClient? = null

        fun getClient(): FlowCApiClient {
            if (instance == null) {
                instance = FlowCApiClient()
            }
            return instance!!
        }
    }
}
