/*
 * Declares Retrofit endpoints for video intercom devices. Four of them address one device by
 * putting deviceSerial, plus channelNo for unlock, in the /v3/devconfig/v1/call path, pass command
 * values as query parameters and return HCCall<TransmissionRespV3>. callOperation and unlock are
 * PUTs without @Body, so Retrofit sends them with an empty body.
 */
package com.hikvision.hikconnect.sdk.pre.http.api

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3
import com.hikvision.hikconnect.sdk.pre.http.bean.device.TransmissionRespV3
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 可视对讲设备网络请求
 */
interface VideoIntercomApi {

    /**
     * 透传请求/应答
     */
    @PUT("/v3/devconfig/v1/call/{deviceSerial}/operation")
    fun callOperation(
        @Path("deviceSerial")
        deviceSerial: String,
        @Query("cmdId")
        cmdId: Int,
        @Query("handler")
        handler: String
    ): HCCall<TransmissionRespV3>

    /**
     * 获取所有设备特性信息
     */
    @GET("/v3/devconfig/v1/call/{deviceSerial}/infos")
    fun getCallInfos(
        @Path("deviceSerial")
        deviceSerial: String,
    ): HCCall<TransmissionRespV3>

    /**
     * 获取某一个设备的全部状态
     */
    @GET("/v3/devconfig/v1/call/{deviceSerial}/status")
    fun getCallStatus(
        @Path("deviceSerial")
        deviceSerial: String,
    ): HCCall<TransmissionRespV3>

    /**
     * 远程开锁
     */
    @PUT("/v3/devconfig/v1/call/{deviceSerial}/{channelNo}/remote/unlock")
    fun unlock(
        @Path("deviceSerial")
        deviceSerial: String,
        @Path("channelNo")
        channelNo: Int,
        @Query("srcId")
        srcId: Int,
        @Query("lockId")
        lockId: Int,
        @Query("userType")
        userType: Int
    ): HCCall<TransmissionRespV3>

    /**
     * The only form-encoded method here and the only one not tied to a device serial; callId is
     * posted as callingId, callStatus as an integer field, and the reply is read as BaseRespV3.
     */
    @FormUrlEncoded
    @POST("/v3/calling/updateCallingStatus")
    fun updateCallStatus(
        @Field("callingId")
        callId: String,
        @Field("callStatus")
        callStatus: Int
    ): HCCall<BaseRespV3>

}
