package com.hikvision.hikconnect.sdk.pre.http.api;

import com.hikvision.hikconnect.sdk.pre.http.bean.message.FilterListResp;
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 消息中心过滤器配置
 */
public interface FilterApi {

    /**
     * 按消息类型过滤
     */
    @GET("/v3/alarms")
    HCCall<FilterListResp> getAlarms(@Query("limit") int limit,
                                             @Query("queryType") int queryType, @Query("lastTime") String lastTime);

    /**
     * 按设备和时间过滤
     */
    @GET("/v3/alarms/advanced")
    HCCall<FilterListResp> getAlarmBySerialAndTime(@Query("limit") int limit,
                                                           @Query("queryType") int queryType,
                                                           @Query("alarmType") int alarmType,
                                                           @Query("deviceSerial") String deviceSerial,
                                                           @Query("alarmStart") String alarmStart,
                                                           @Query("alarmEnd") String alarmEnd,
                                                           @Query("offset") int offset);

}
