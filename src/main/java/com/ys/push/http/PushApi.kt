/*
 * Declares the push register and unregister POST calls, each taking its full target URL at call
 * time through @Url.
 */
package com.ys.push.http

import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Url

interface PushApi {


    /**
     * FCM推送注册
     */
    @POST
    fun fcmRegisterPush(@Url url: String): Call<Int>


    /**
     * XMPP推送注册
     */
    @POST
    fun xmppRegisterPush(@Url url: String): Call<String>


    /**
     * 推送注销
     */
    @POST
    fun unRegisterPush(@Url url: String): Call<Int>

}
