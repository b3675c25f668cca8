/*
 * Sends ISAPI pass-through commands to a device, and the overload chosen selects the protocol
 * version. V2 names the target by sub-serial and command id, while V3 names it by device serial
 * and channel and carries an apiKey and apiData pair.
 */
package com.hikvision.hikconnect.sdk.pre.http.api;

import com.hikvision.hikconnect.isapi.resp.TransferV2Response;
import com.hikvision.hikconnect.isapi.resp.TransferV3Response;
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The two isapi methods differ only in their parameter lists. V2 posts to the relative
 * api/device/isapi, under the base path, and V3 posts to host-root /v3/userdevices/v1/isapi, with
 * each reply parsed as its own response type.
 */
public interface ISApi {
    /**
     * ISAPI透传消息指令的下发与回复（V2）
     */
    @POST("api/device/isapi")
    @FormUrlEncoded
    HCCall<TransferV2Response>
    isapi(@Field("subSerial") String subSerial,
          @Field("cmdId") int cmdId,
          @Field("transmissionData") String transmissionData);

    /**
     * ISAPI透传消息指令的下发与回复（V3）
     */
    @POST("/v3/userdevices/v1/isapi")
    @FormUrlEncoded
    HCCall<TransferV3Response>
    isapi(@Field("deviceSerial") String deviceSerial,
          @Field("channelNo") int channelNo,
          @Field("apiKey") String apiKey,
          @Field("apiData") String apiData
    );

}
