package com.hikvision.hikconnect.alarmhost.axiom2.http

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Downloads a file (a PIR detector's clip) from a full URL, streaming the body.
 */
interface DownloadService {
    @Streaming
    @GET
    fun downloadWithUrl(@Url url: String): Call<ResponseBody>
}
