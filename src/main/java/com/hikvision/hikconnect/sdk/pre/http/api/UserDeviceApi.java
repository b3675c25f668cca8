/*
 * Declares two overloads of one Retrofit form POST to the same endpoint, differing only in whether
 * a channelNo field is sent.
 */
package com.hikvision.hikconnect.sdk.pre.http.api;

import com.hikvision.hikconnect.sdk.pre.http.bean.device.UserDeviceResp;
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserDeviceApi {

    @FormUrlEncoded
    @POST("/v3/userdevices/v1/isapi")
    HCCall<UserDeviceResp> isapi(@Field("deviceSerial") String deviceSerial,
                                 @Field("channelNo") int channelNo,
                                 @Field("apiKey") String apiKey,
                                 @Field("apiData") String apiData);

    /**
     * Omits channelNo from the form entirely. Its leading slash makes Retrofit resolve the path
     * from the host root, not under the base URL's path.
     */
    @FormUrlEncoded
    @POST("/v3/userdevices/v1/isapi")
    HCCall<UserDeviceResp> isapi(@Field("deviceSerial") String deviceSerial,
                                 @Field("apiKey") String apiKey,
                                 @Field("apiData") String apiData);
}
