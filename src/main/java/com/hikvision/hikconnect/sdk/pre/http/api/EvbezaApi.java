package com.hikvision.hikconnect.sdk.pre.http.api;

import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall;
import com.hikvision.hikconnect.sdk.evbeza.bean.MessageResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * pyronix安防服务
 */
public interface EvbezaApi {

    /**
     * 请求推送消息
     */
    @POST("/requestpush.php")
    @FormUrlEncoded
    HCCall<MessageResponse> requestPush(
            @Field("lastid") long from,
            @Field("apns") String mailBox,
            @Field("phoneid") String phone,
            @Field("device") int deviceFlag);

    /**
     * 清空推送消息
     */
    @POST("/deletepush.php")
    @FormUrlEncoded
    HCCall<String> deleteAllPush(
            @Field("lastid") long lastId,
            @Field("apns") String mailBox,
            @Field("phoneid") String phone,
            @Field("device") int deviceFlag);

    /**
     * 更新为firebase的 推送
     */
    @POST("/updatetofirebasepush.php")
    @FormUrlEncoded
    HCCall<Void> updateFirebasePush(@Field("apns") String apns,
                                            @Field("phoneid") String phoneid,
                                            @Field("device") int device,
                                            @Field("status") String status,
                                            @Field("appVersion") String appVersion);
}
