/*
 * Declares the door-lock transmission endpoints for access-control devices: a GET that reads door
 * status and a PUT that operates the lock, both on the same path.
 */
package com.hikvision.hikconnect.sdk.pre.http.api

import com.hikvision.hikconnect.sdk.pre.http.bean.device.TransmissionRespV3
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall

import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface EntranceGuardApi {


    @GET("/v3/devconfig/v1/access/controll/lock/{deviceSerial}")
    fun getDoorStatus(
            @Path("deviceSerial") deviceSerial: String
            , @Query("cmd") cmd: Int
            , @Query("cmdId") cmdId: Int
            , @Query("operate") operate: Int
    ): HCCall<TransmissionRespV3>

    /**
     * Adds password to the same query parameters as getDoorStatus, so it is carried in the request
     * URL.
     */
    @PUT("/v3/devconfig/v1/access/controll/lock/{deviceSerial}")
    fun operateDoorLock(
            @Path("deviceSerial") deviceSerial: String
            , @Query("cmd") cmd: Int
            , @Query("cmdId") cmdId: Int
            , @Query("operate") operate: Int
            , @Query("password") password: String
    ): HCCall<TransmissionRespV3>
}
