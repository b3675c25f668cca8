/*
 * Deletes alarm messages and marks them read. An alarm is named either by its id or by the tuple
 * of device serial, channel number, alarm type and start time. The deleteAlarm and setAlarmRead
 * overloads pick a different endpoint depending on which form is passed. The no-argument methods
 * clear or mark every alarm at once.
 */
package com.hikvision.hikconnect.sdk.pre.http.api;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.message.GetAlarmByIdResp;
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 消息中心
 */
public interface MessageApi {

    /**
     * 删除告警信息
     *
     * @param alarmId 告警ID
     */
    @POST("api/message/alarms/delete")
    @FormUrlEncoded
    HCCall<BaseResp> deleteAlarm(@Field("alarmIds") String alarmId);

    /**
     * 清空全部告警信息
     */
    @POST("api/message/alarms/empty")
    HCCall<BaseResp> deleteAllAlarm();


    /**
     * Deletes one alarm named by its tuple, posting to the singular path api/message/alarm/delete
     * rather than the plural alarms/delete that the id overload uses.
     */
    @POST("api/message/alarm/delete")
    @FormUrlEncoded
    HCCall<BaseResp> deleteAlarm(@Field("deviceSerial") String deviceSerial, @Field("channelNo") int channelNo,
                                         @Field("alarmType") int alarmType, @Field("alarmStartTime") String alarmStartTime);


    /**
     * 消息置为已读
     *
     * @param alarmId 告警ID
     */
    @POST("api/message/alarm/read")
    @FormUrlEncoded
    HCCall<BaseResp> setAlarmRead(@Field("alarmId") String alarmId);

    /**
     * 全部消息置为已读
     */
    @POST("api/message/alarm/readAll")
    HCCall<BaseResp> setAllAlarmRead();


    /**
     * alarmId is URL-encoded into the path. The leading slash resolves /v3/alarms from the host
     * root, unlike the "api/message" paths, which sit under the base path.
     */
    @GET("/v3/alarms/{alarmId}")
    HCCall<GetAlarmByIdResp> getAlarmById(@Path("alarmId") String alarmId);

    /**
     * 设置推送已读
     */
    @FormUrlEncoded
    @POST("api/message/alarm/readPush")
    HCCall<BaseResp> setAlarmRead(@Field("deviceSerial") String deviceSerial, @Field("channelNo") int channelNo, @Field("alarmType") int alarmType, @Field("alarmStartTime") String alarmStartTime);
}
