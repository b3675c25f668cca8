/*
 * Builds Retrofit instances for a given base URL, each with its own OkHttpClient built from one
 * shared OkHttpClient.Builder.
 */
package com.ys.push.http

import okhttp3.OkHttpClient

import retrofit2.Converter
import retrofit2.Retrofit

object HttpHelper {

    private val mOkHttpClientBuilder = OkHttpClient.Builder()


    @JvmStatic
    fun createRetrofit(url: String, vararg converterFactorys: Converter.Factory): Retrofit {
        val builder = Retrofit.Builder()
        // Converter factories are added in the order given, and Retrofit tries them in that order
        // for each body type.
        for (converterFactory in converterFactorys) {
            builder.addConverterFactory(converterFactory)
        }
        // Retrofit requires the base URL to end in a slash and throws otherwise.
        return builder.client(mOkHttpClientBuilder.build()).baseUrl(url).build()
    }


}
