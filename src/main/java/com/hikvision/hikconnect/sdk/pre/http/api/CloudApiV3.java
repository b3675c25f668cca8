/*
 * Retrofit interface for v3 cloud video endpoints. Only hasVideoDays uses a leading slash, so
 * Retrofit resolves it from the host root, while the other paths are appended to the base URL's
 * path. Video queries take device serial, channel number, video type and a time range as query
 * parameters. Detail lookup and deletion send a CloudDetailReq as the request body, serialized by
 * the Retrofit converter. Deleting all videos of a channel uses an HTTP DELETE with query
 * parameters.
 */
package com.hikvision.hikconnect.sdk.pre.http.api;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.CloudDetailReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.CloudVideoDetailV3Resp;
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.CloudVideoV3Resp;
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.DeleteCloudFileResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.HasVideoDaysResp;
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every method returns an HCCall, so execution and result handling belong to that call type and
 * its adapter. videosIncrPerDay queries one day at a time: it sends the known fileDetailCount,
 * maxStartTime and delListHash alongside the date, so the server can answer with respect to what
 * the client already holds. queryCloudsVideo limits results with querySize and sets their order
 * through the desc flag. cloudVideosAlarm returns the same detail response type as
 * getCloudsVideoDetails, but selects records by time range instead of a request body.
 */
public interface CloudApiV3 {

    /**
     * 获取有视频的天
     */
    @GET("/v3/clouds/videoDays")
    HCCall<HasVideoDaysResp> hasVideoDays(@Query("deviceSerial") String deviceSerial,
                                            @Query("channelNo") int channelNo);

    /**
     * 根据起止时间查询视频
     *
     * @param beginTime 开始时间
     * @param endTime   结束时间
     */
    @GET("v3/clouds/videos/query")
    HCCall<CloudVideoV3Resp> queryCloudsVideo(@Query("deviceSerial") String deviceSerial,
                                              @Query("channelNo") int channelNo,
                                              @Query("videoType") int videoType,
                                              @Query("beginTime") String beginTime,
                                              @Query("endTime") String endTime,
                                              @Query("querySize") int querySize,
                                              @Query("desc") boolean desc);

    /**
     * 获取云视频详情
     */
    @POST("v3/clouds/videoDetails")
    HCCall<CloudVideoDetailV3Resp> getCloudsVideoDetails(@Body CloudDetailReq body);

    /**
     * 删除云视频
     */
    @POST("v3/clouds/videos/delete")
    HCCall<BaseRespV3> deleteCloudsVideo(@Body CloudDetailReq body);


    /**
     * 根据起止时间查询报警视频
     *
     * @param beginTime 开始时间
     * @param endTime   结束时间
     */
    @GET("v3/clouds/videos/alarm")
    HCCall<CloudVideoDetailV3Resp> cloudVideosAlarm(@Query("deviceSerial") String deviceSerial,
                                             @Query("channelNo") int channelNo,
                                             @Query("beginTime") String beginTime,
                                             @Query("endTime") String endTime);

    /**
     * 删除所有云视频
     */
    @DELETE("v3/clouds/videos/deleteAll")
    HCCall<DeleteCloudFileResp> deleteAllCloudFile(@Query("deviceSerial") String deviceSerial,
                                                      @Query("channelNo") int channelNo);


    /**
     * 按天增量查询云录像
     */
    @GET("v3/clouds/videosIncrPerDay")
    HCCall<CloudVideoV3Resp> videosIncrPerDay(@Query("deviceSerial") String deviceSerial,
                                              @Query("channelNo") int channelNo,
                                              @Query("videoType") int videoType,
                                              @Query("searchDate") String searchDate,
                                              @Query("fileDetailCount") int fileDetailCount,
                                              @Query("maxStartTime") String maxStartTime,
                                              @Query("delListHash") int delListHash);
}
