package com.hikvision.hikconnect.sdk.pre.http.api;

import com.hikvision.hikconnect.sdk.pre.http.bean.config.GrayConfigResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.config.P2PConfigInfoResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.config.ServerInfoResp;
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * <p>
 * 配置相关接口，灰度、P2P等
 */

public interface ConfigApi {

    /**
     * 获取灰度配置信息
     *
     * @param types 查询灰度的类型
     */
    @GET("v3/configurations/gray/info")
    HCCall<GrayConfigResp> getGrayConfig(@Query("grayTypes") String types);

    /**
     * 获取P2P配置信息
     */
    @POST("api/p2p/configurations")
    HCCall<P2PConfigInfoResp> getP2PConfigInfo();

    /**
     * 获取服务资源配置
     */
    @GET("v3/configurations/system/info")
    HCCall<ServerInfoResp> getServerInfo();
}
