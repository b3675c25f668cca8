/*
 * Declares Retrofit endpoints for per-device options: sharing check, alarm light brightness, line
 * binding and alarm switch state, and push-notification do-not-disturb status. Device serials and
 * channel numbers are substituted into the path, while modes and flags go out as query or form
 * values.
 */
package com.hikvision.hikconnect.sdk.pre.http.api

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.GetDisturbStateResponse
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.LineBindStatusResp
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.LineSwitchStatusResp
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface DeviceOptionApi {

    @GET("/v3/share/check/{deviceSerial}")
    fun checkDeviceIsSharing(
        @Path("deviceSerial") deviceSerial: String
    ): HCCall<BaseRespV3>

    /**
     * Brightness goes as the luminance form field in a POST whose path carries serial and channel.
     */
    @FormUrlEncoded
    @POST("/v3/alarms/device/alarmLight/{deviceSerial}/{channelNo}")
    fun setAlarmLightBrightness(
            @Path("deviceSerial") deviceSerial: String,
            @Path("channelNo") channelNo: Int,
            @Field("luminance") luminance: Int
            ): HCCall<BaseRespV3>

    @GET("/v3/line/v1/status")
    fun getLineBindStatus(): HCCall<LineBindStatusResp>

    @GET("/v3/line/v1/alarm/{deviceSerial}/switch")
    fun getLineSwitchStatus(@Path("deviceSerial") deviceSerial: String)
            : HCCall<LineSwitchStatusResp>

    @GET("/v3/alarms/{deviceSerial}/{channelNo}/nodisturb")
    fun getPushMessageDisturbStatus(@Path("deviceSerial") deviceSerial: String,
                                    @Path("channelNo") channelNo: Int,
                                    @Query("channelType") channelType: Int,
                                    @Query("alarmType") alarmType: Int
    ) : HCCall<GetDisturbStateResponse>

    /**
     * operation is an Int placed in the path, so its value selects the URL itself rather than a
     * query flag.
     */
    @PUT("/v3/line/v1/alarm/{deviceSerial}/{operation}")
    fun setLineSwitchStatus(@Path("deviceSerial") deviceSerial: String,
                            @Path("operation") operation: Int)
            : HCCall<BaseRespV3>

    @PUT("/v3/line/v1/revoke")
    fun unbindLine(): HCCall<BaseRespV3>

    /**
     * Same path as getPushMessageDisturbStatus, but PUT with enable as a query value; channelType
     * and alarmType are not sent here.
     */
    @PUT("/v3/alarms/{deviceSerial}/{channelNo}/nodisturb")
    fun setPushMessageDisturbEnable(@Path("deviceSerial") deviceSerialPath: String,
                                    @Path("channelNo") channelNoPath: Int,
                                    @Query("enable") enable: Int
    ) : HCCall<BaseRespV3>


}
