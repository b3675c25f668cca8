/*
 * Combines a cloud request for a sub-device's upgrade info with direct probes of a W2S router on
 * the local network. The probes return Call<Void>, so Retrofit discards any body and the caller
 * learns only whether a response arrived and what its status was.
 */
package com.hikvision.hikconnect.sdk.pre.http.api;

import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.w2s.DeviceChanelUpdateInfoResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.w2s.W2sStatusResp;
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface RouteApi {

    /**
     * 获取二级设备升级信息
     *
     * @param subSerial SN序列号
     * @return 设备升级信息
     */
    @POST("api/device/channel/upgrade")
    @FormUrlEncoded
    HCCall<DeviceChanelUpdateInfoResp> getDeviceUpdateInfo(@Field("subSerial") String subSerial);

    /**
     * The absolute URL overrides the base URL, so this always targets the fixed LAN address
     * whatever base the Retrofit instance uses.
     */
    @GET("http://192.168.7.1")
    Call<Void> connectLocalAddress();

    /**
     * Probes the W2S at the given web address; any response status counts as a reply.
     */
    @GET()
    Call<Void> connectRouterAddress(@Url String routerUrl);

    /**
     * Like connectLocalAddress, but it probes the router by a fixed host name rather than an IP
     * address, again ignoring the base URL.
     */
    @GET("http://wifi-router.example")
    Call<Void> connectYsRouterAddress();

    /**
     * 查询W2S路由当前状态
     */
    @GET()
    Observable<W2sStatusResp> checkW2sOnline(@Url String checkUrl, @Header("Cookie") String cookieValue);
}
