package com.hikvision.hikconnect.sdk.pre.http.api;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.CloudFileDetailResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.CloudFileListResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.CloudFileListResponse;
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.DayListResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.DeleteCloudFilesResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.HasVideoDaysResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.StreamServerResp;
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * <p>
 * 云存储相关接口
 */
public interface CloudApiV2 {

    /**
     * 获取流媒体服务器地址
     */
    @POST("api/cloud/streamServer/get")
    @FormUrlEncoded
    Observable<StreamServerResp> getStreamServer(
            @Field("ispType") int ispType);

    /**
     * 查询有云存储录像的日期
     *
     * @param deviceSerial 设备序列号
     * @param channelNo    通道号
     * @param fileType     录像类型
     * @param date         需要查阅的日期
     */
    @POST("api/cloud/hasDateTime/search")
    @FormUrlEncoded
    Observable<DayListResp> searchHasCloudDays(
            @Field("deviceSerial") String deviceSerial,
            @Field("channelNo") int channelNo,
            @Field("fileType") int fileType,
            @Field("searchDate") String date);

    /**
     * 查询有录像的日期
     *
     * @param deviceSerial 设备序列号
     * @param channelNo    通道号
     * @param userId       用户id，放在请求头中
     */
    @POST("api/cloud/hasVideoDays")
    @FormUrlEncoded
    HCCall<HasVideoDaysResp> hasVideoDays(
            @Field("deviceSerial") String deviceSerial,
            @Field("channelNo") int channelNo,
            @Header("zuulUserId") String userId);

    /**
     * 获取云存储文件
     *
     * @param fileType     录像类型
     * @param deviceSerial 设备序列号
     * @param channelNo    通道号
     * @param startTime    开始时间
     * @param endTime      结束时间
     * @param pageStart    分页起始值
     * @param pageSize     分页每页文件数量
     */
    @POST("api/cloud/files/get")
    @FormUrlEncoded
    @Deprecated
    Observable<CloudFileListResp> getCloudFiles(
            @Field("fileType") int fileType,
            @Field("deviceSerial") String deviceSerial,
            @Field("channelNo") int channelNo,
            @Field("startTime") String startTime,
            @Field("endTime") String endTime,
            @Field("pageStart") int pageStart,
            @Field("pageSize") int pageSize);

    /**
     * 获取某天的录像文件
     *
     * @param deviceSerial 设备序列号
     * @param channelNo    通道号
     * @param searchDate   需要获取录像的日期
     * @param initSize     当前已经获取的云存储数量
     */
    @POST("/api/cloud/v2/oneDay/partInfo/search")
    @FormUrlEncoded
    Observable<CloudFileListResponse> getCloudFiles(
            @Field("deviceSerial") String deviceSerial,
            @Field("channelNo") int channelNo,
            @Field("searchDate") String searchDate,
            @Field("initSize") int initSize);

    /**
     * 根据文件id获取对应云存储文件的信息
     *
     * @param deviceSerial 设备序列号
     * @param channelNo    通道号
     * @param segIds       文件id
     */
    @POST("/api/cloud/v2/files/searchByIds")
    @FormUrlEncoded
    Observable<CloudFileDetailResp> getCloudFilesDetail(
            @Field("deviceSerial") String deviceSerial,
            @Field("channelNo") int channelNo,
            @Field("segIds") String segIds);


    /**
     * 打开或关闭设备云存储
     *
     * @param deviceSerial 设备序列号
     * @param channelNo    通道号
     * @param enable       打开还是关闭云存储
     */
    @POST("api/cloud/device/enable")
    @FormUrlEncoded
    Observable<BaseResp> enableCloud(@Field("deviceSerial") String deviceSerial,
                                     @Field("channelNo") int channelNo,
                                     @Field("enable") int enable);
    /**
     * 删除云存储文件
     *
     * @param fileId  视频id
     */
    @POST("/api/cloud/files/delete")
    @FormUrlEncoded
    Observable<DeleteCloudFilesResp> deleteCloudFiles(@Field("segIds") String fileId);
}
