/*
 * Covers two sharing flows. In the first, a user receives a share, then accepts it, rejects it or
 * later quits it. In the second, an administrator requests a share, reviews the incoming requests
 * page by page and then agrees or refuses. The "api/device/share" endpoints return
 * Observable<BaseResp> and take an int shareId, while the v3 endpoints return HCCall<BaseRespV3>
 * and take long ids. requestShare serialises a ShareDeviceResp as the request body through
 * Retrofit's converter instead of form fields.
 */
package com.hikvision.hikconnect.sdk.pre.http.api;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.http.bean.share.RequestShareReceiverResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.share.ShareCountResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.share.ShareReceiveInfoResp;
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall;
import com.hikvision.hikconnect.sdk.pre.model.share.ShareDeviceResp;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Path styles are mixed. "v3/share/accept" and "v3/share/quit" resolve under the base URL's path,
 * while "/v3/share/request", "/v3/share/agree" and "/v3/share/refuse" resolve from the host root,
 * so the two only match when the base URL has no path. The DELETE calls pass their id in the query
 * string because they carry no form body. The page methods take pageNum but send it as pageStart.
 */
public interface ShareApi {

    /**
     * 查询分享者的 请求  共享消息数量
     */
    @POST("api/device/share/news/count")
    Observable<ShareCountResp> getShareCount();

    /**
     * 作为分享者, 接收分享者同意与拒绝 添加共享设备的消息
     */
    @POST("api/device/share/news")
    @FormUrlEncoded
    Observable<ShareReceiveInfoResp> getShareReceiveList(@Field("pageStart") int pageNum, @Field("pageSize") int pageSize);

    /**
     * 拒绝共享
     */
    @POST("api/device/share/reject")
    @FormUrlEncoded
    Observable<BaseResp> rejectShare(@Field("shareId") int shareId);

    /**
     * 接收设备 （1.通过分享邀请）
     */
    @POST("v3/share/accept")
    @FormUrlEncoded
    HCCall<BaseRespV3> acceptShare(@Field("deviceSerial") String serialNumber);

    /**
     * 退出设备 （2.设备列表剔除设备）
     */
    @DELETE("v3/share/quit")
    HCCall<BaseRespV3> quitShare(@Query("deviceSerial") String serialNumber);

    // -------------------------------- 管理员向目标设备请求分享设备 --------------------------------

    /**
     * 【管理员发起】 请求分享
     */
    @POST("/v3/share/request")
    HCCall<BaseRespV3> requestShare(@Body ShareDeviceResp shareDevice);

    /**
     * 获取请求接收列表
     */
    @GET("/v3/share/request")
    HCCall<RequestShareReceiverResp> getRequestShareReceiveList(@Query("pageStart") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 【管理员发起】同意分享
     */
    @POST("/v3/share/agree")
    @FormUrlEncoded
    HCCall<BaseRespV3> agreeRequestShare(@Field("shareId") long requestShareId);

    /**
     * 【管理员】拒绝分享,取消申请
     */
    @DELETE("/v3/share/refuse")
    HCCall<BaseRespV3> refuseShare(@Query("shareId") long requestShareId);

}
