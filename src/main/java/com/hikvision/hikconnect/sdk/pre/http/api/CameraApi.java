/*
 * Retrofit interface for per-camera requests: ticket info by query parameters and VTM streaming
 * info by path segments. Both paths lack a leading slash, so Retrofit appends them to the base
 * URL's path.
 */
package com.hikvision.hikconnect.sdk.pre.http.api;

import com.hikvision.hikconnect.sdk.pre.http.bean.camera.TicketInfoResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.camera.VtmInfoResp;
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CameraApi {

    /**
     * 获取ticket
     */
    @GET("v3/cameras/ticketInfo")
    HCCall<TicketInfoResp> getTicketInfo(@Query("deviceSerial") String deviceSerial,
                                               @Query("channelNo") int channelNo);


    /**
     * 获取VTM信息
     */
    @GET("v3/streaming/vtm/{deviceSerial}/{channelNo}")
    HCCall<VtmInfoResp> getVtmInfo(@Path("deviceSerial") String deviceSerial,
                                   @Path("channelNo") int channelNo);
}
