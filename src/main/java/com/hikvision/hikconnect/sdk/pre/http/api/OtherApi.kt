package com.hikvision.hikconnect.sdk.pre.http.api

import com.hikvision.hikconnect.sdk.pre.http.bean.other.GeetestResp
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall

import retrofit2.http.GET

/**
 * 其他请求相关Api服务
 *
 */
interface OtherApi {

    /**
     * 获取极验参数
     */
    @GET("/v3/clients/v1/gt")
    fun geetest(): HCCall<GeetestResp>

}
