package com.hikvision.hikconnect.thermometry.sdkapi

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespSaaS
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall
import com.hikvision.hikconnect.sdk.pre.http.saas.SaaS
import com.hikvision.hikconnect.thermometry.entity.http.AlarmSubscribeReq
import com.hikvision.hikconnect.thermometry.entity.http.AlarmSubscribeStatusReq
import com.hikvision.hikconnect.thermometry.entity.http.AlarmSubscribeStatusResp
import com.hikvision.hikconnect.thermometry.entity.http.HCAccountInfoResp
import com.hikvision.hikconnect.thermometry.entity.http.HCAccountReq
import com.hikvision.hikconnect.thermometry.entity.http.HCAccountSetReq
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * 智能管理云服务 接口调用
 * */
interface HCThermometryApi {

    /**
     * 编辑体温订阅告警.
     * */
    @SaaS
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/customer/proxy/vca/v1/alarm/subscribe")
    fun subscribeAlarm(
            @Body alarmSubscribeReq: AlarmSubscribeReq
    ): HCCall<BaseRespSaaS>

    /**
     * 获取体温告警订阅状态.
     * */
    @SaaS
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/customer/proxy/vca/v1/alarm/subscribeStatus")
    fun getAlarmSubscribeStatus(
            @Body alarmSubscribeStatusReq: AlarmSubscribeStatusReq
    ): HCCall<AlarmSubscribeStatusResp>


    /**
     * 查询设备账号
     * */
    @SaaS
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/customer/proxy/customer/device/v1/account/search")
    fun searchHCAccount(
            @Body hcAccountReq: HCAccountReq
    ): HCCall<HCAccountInfoResp>


    /**
     * 设置设备账号
     * */
    @SaaS
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/customer/proxy/customer/device/v1/account/set")
    fun setHCAccount(
            @Body setReq: HCAccountSetReq
    ): HCCall<BaseRespSaaS>
}
