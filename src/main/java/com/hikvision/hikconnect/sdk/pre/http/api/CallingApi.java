package com.hikvision.hikconnect.sdk.pre.http.api;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.http.bean.message.CallingCountResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.message.CallingListResp;
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall;
import com.hikvision.hikconnect.sdk.pre.model.message.CallingInfo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CallingApi {
    /**
     * 获取用户所有设备来电列表
     *
     * @param msgStatus 消息状态
     * @param leastTime 时间范围
     * @param pageSize  每页大小
     * @return 来电列表
     */
    @GET("/v3/calling/listByUser")
    HCCall<CallingListResp> getUserCallingList(@Query("leastTime") String leastTime,
                                               @Query("msgStatus") int msgStatus,
                                               @Query("pageSize") int pageSize);

    /**
     * 获取用户某设备来电列表
     *
     * @param deviceSerial 设备序列号
     * @param leastTime    时间范围
     * @param msgStatus    消息状态
     * @param pageSize     每页大小
     * @return 来电列表
     */
    @GET("/v3/calling/{deviceSerial}/list")
    HCCall<CallingListResp> getDeviceCallingList(@Path("deviceSerial") String deviceSerial,
                                                 @Query("leastTime") String leastTime,
                                                 @Query("msgStatus") int msgStatus,
                                                 @Query("pageSize") int pageSize);


    /**
     * 获取用户所有设备来电数目
     *
     * @param msgStatus 消息状态
     * @return 来电总数
     */
    @GET("/v3/calling/countByUser")
    HCCall<CallingCountResp> getCallingCountByUser(@Query("msgStatus") int msgStatus);

    /**
     * 获取来电详情
     *
     * @param callingId 来电id
     * @return 来电详情
     */
    @GET("/v3/calling/{callingId}")
    HCCall<CallingInfo> getCallingDetail(@Path("callingId") String callingId);

    /**
     * 更新所有来电消息状态
     *
     * @param msgStatus 要更新的状态
     */
    @FormUrlEncoded
    @POST("/v3/calling/updateAllMsgStatus")
    HCCall<BaseRespV3> updateAllMsgStatus(@Field("msgStatus") int msgStatus);

    /**
     * 来电免打扰开关
     *
     * @param deviceSerial 设备序列号
     * @param switchStatus 要更新的状态
     */
    @FormUrlEncoded
    @PUT("/v3/calling/{deviceSerial}/nodisturb")
    Observable<BaseRespV3> callingNoDisturb(@Path("deviceSerial") String deviceSerial,
                                            @Field("switchStatus") int switchStatus);

    /**
     * 用于更新回复状态
     *
     * @param id         回复消息id
     * @param callStatus 是否接听
     */
    @FormUrlEncoded
    @POST("/v3/calling/updateCallingStatus")
    HCCall<BaseRespV3> updateCallingStatus(@Field("callingId") String id,
                                           @Field("callStatus") int callStatus);

    /**
     * 批量更改来电消息状态
     *
     * @param ids       callingIds
     * @param msgStatus 要更新的状态
     */
    @FormUrlEncoded
    @POST("/v3/calling/updateMsgStatusByIds")
    HCCall<BaseRespV3> updateMsgStatusByIds(@Field("msgStatus") int msgStatus,
                                            @Field("callingIds") String ids);
}
