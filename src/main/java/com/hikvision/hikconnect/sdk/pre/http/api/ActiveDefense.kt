/*
 * Declares one form-encoded POST that toggles active defense for a device channel; channelNo and
 * enable are sent as integer form fields.
 */
package com.hikvision.hikconnect.sdk.pre.http.api

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ActiveDefense {

    /**
     * 主动防御开关
     */
    @FormUrlEncoded
    @POST("/api/device/sendAlarm")
    fun toggleActiveDefines(@Field("deviceSerialNo") deviceSerialNo:String,
                            @Field("channelNo") channelNo:Int,
                            @Field("enable") enable:Int):HCCall<BaseResp>
}
