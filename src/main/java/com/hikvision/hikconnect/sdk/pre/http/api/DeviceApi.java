/*
 * Declares the Retrofit endpoints for configuring and querying a single device or channel:
 * pass-through commands, motion detection area, presets, video encryption, names, video level,
 * visibility, password reset, doorbell chime and time zone. Paths without a leading slash, such as
 * "api/device/...", resolve under the base URL's path. Paths starting with "/", such as "/v3/..."
 * and "/ISAPI/...", resolve from the host root instead. Form-encoded methods send each @Field as a
 * name=value pair, and Retrofit leaves out any field whose value is null. Some methods return
 * HCCall and others an RxJava Observable, so callers must consume each one in the matching way.
 */
package com.hikvision.hikconnect.sdk.pre.http.api;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.DeviceResetPwdCode;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.QueryDeviceTypeResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.QueryMotionDetectAreaResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.TransmissionResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.doorbell.ChimeInfo;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.w2s.DeviceChanelNetInfoResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.ConsumptionMode;
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The two transmit overloads post to the same endpoint and differ only in whether cmdId is in the
 * form, so calling the shorter one sends no cmdId at all. The isapi method here posts to the same
 * relative path as ISApi's V2 isapi but parses the reply as TransmissionResp. resetDevicePwd uses
 * PUT with a form body, while both reset-code getters put source in the query string and differ
 * only in the /v3/devconfig versus /v3/devconfig/v2 path.
 */
public interface DeviceApi {

    /**
     * 透传指令
     */
    @POST("api/device/isapi") @FormUrlEncoded
    HCCall<TransmissionResp> isapi(@Field("subSerial") String sn, @Field("cmdId") int cmdId, @Field("transmissionData") String command);

    /**
     * 透传指令
     */
    @POST("api/device/transmit") @FormUrlEncoded
    HCCall<TransmissionResp> transmit(@Field("subSerial") String sn, @Field("transmissionData") String command);

    /**
     * 配置移动侦测区域
     */
    @POST("api/device/configMotionDetectArea") @FormUrlEncoded
    Observable<BaseResp> configMotionDetectArea(@Field("subSerial") String sn, @Field("channelNo") int chan, @Field("width") int width, @Field("height") int height, @Field("area") String areas);

    /**
     * 透传指令
     */
    @POST("api/device/transmit") @FormUrlEncoded
    HCCall<TransmissionResp> transmit(@Field("subSerial") String sn, @Field("transmissionData") String command, @Field("cmdId") int cmdId);

    /**
     * 配置预置点
     */
    @POST("api/device/preset/config") @FormUrlEncoded
    Observable<BaseResp> setPresetConfig(@Field("configPreset") String configPresetUrl, @Field("channelNo") int chan, @Field("subSerial") String sn, @Field("index") int index);

    /**
     * 修改设备视频加密密码
     */
    @POST("api/device/updateEncryptPassword") @FormUrlEncoded
    Observable<BaseResp> updateDeviceEncrypt(@Field("deviceSerial") String deviceSerial, @Field("newPassword") String newPassword, @Field("featureCode") String featureCode);

    /**
     * 批量修改设备及通道名称
     */
    @POST("api/device/batch/updateName") @FormUrlEncoded
    Observable<BaseResp> batchUpdateName(@Field("name") String smsTestContent, @Field("deviceSerialNo") String sn, @Field("channelNames") String channelNames);

    /**
     * 检测范围查询
     */
    @POST("api/device/queryMotionDetectArea") @FormUrlEncoded
    Observable<QueryMotionDetectAreaResp> queryMotionDetectArea(@Field("subSerial") String sn, @Field("channelNo") int chan);


    /**
     * 设备型号查询
     */
    @POST("api/device/feature/query") @FormUrlEncoded
    Observable<QueryDeviceTypeResp> queryDeviceType(@Field("devType") String devType);


    /**
     * Sets the video level (definition) a camera streams at; the camera is named by its id, or by
     * serial and channel.
     */
    @POST("api/camera/updateVideoLevel") @FormUrlEncoded
    Observable<BaseResp> updateVideoLevel(
            @Field("cameraId") String cameraId,
            @Field("deviceSerialNo") String sn,
            @Field("channelNo") int channelNo,
            @Field("videoLevel") int videoLevel
    );

    /**
     * 摄像机隐藏
     */
    @POST("api/camera/visible") @FormUrlEncoded
    Observable<BaseResp> setCameraVisible(
            @Field("deviceSerialNo") String sn,
            @Field("channelNo") int channelNo,
            @Field("visible") int visible
    );

    /**
     * 二级设备  获取设备的网络信息
     */
    @POST("api/device/channel/net") @FormUrlEncoded
    HCCall<DeviceChanelNetInfoResp> getDeviceChanelNetInfo(@Field("subSerial") String sn);

    /**
     * 封装的重置密码接口
     */
    @PUT("api/device/pwd/reset") @FormUrlEncoded
    HCCall<BaseResp> resetDevicePwd(@Field("source") String validateCode);

    /**
     * 获取设备重置密码验证码
     */
    @GET("/v3/devconfig/pwd/reset")
    Observable<DeviceResetPwdCode> getDevConfigPwdResetCode(@Query("source") String source);

    /**
     * 获取设备重置密码验证码
     */
    @GET("/v3/devconfig/v2/pwd/reset")
    Observable<DeviceResetPwdCode> getV2DevConfigPwdResetCode(@Query("source") String source);

    /**
     * 获取设备铃声信息
     */
    @GET("/v3/alarms/device/chime/{deviceSerial}/{channelNo}")
    Observable<ChimeInfo> getDeviceChimeInfo(@Path("deviceSerial") String deviceSerial, @Path("channelNo") int channelNo);

    /**
     * Uses the same URL as getDeviceChimeInfo but with POST. The serial and channel go into the
     * path, with channelNo written as its decimal text, and type and duration travel in the form
     * body. The reply is parsed as BaseRespV3, not the BaseResp used by the "api/device"
     * endpoints.
     */
    @FormUrlEncoded
    @POST("/v3/alarms/device/chime/{deviceSerial}/{channelNo}")
    Observable<BaseRespV3> setDeviceChimeInfo(@Path("deviceSerial") String deviceSerial, @Path("channelNo") int channelNo, @Field("type") int type, @Field("duration") int duration);


    /**
     * The leading slash makes the request path /ISAPI/System/consumptionMode on the base URL's
     * host, with any base path dropped. It names the device by serial and carries an apiKey and
     * apiData pair, like ISApi's V3 isapi but without a channel number. The reply is parsed as
     * ConsumptionMode.
     */
    @GET("/ISAPI/System/consumptionMode")
    Observable<ConsumptionMode> getConsumptionMode(
            @Field("deviceSerial") String serial,
            @Field("apiKey") String apiKey,
            @Field("apiData") String apiData
    );

    /**
     * Sets the device's time zone (its code and UTC offset), daylight saving (1 on, 0 off) and date
     * display format.
     */
    @POST("api/device/timeZone/config") @FormUrlEncoded
    Observable<BaseResp> configTimeZone(@Field("deviceSerial") String deviceSerial, @Field("channelNo") String channelNo,
            @Field("tzCode") int tzCode, @Field("tzValue") String tzValue,
            @Field("daylightSaving") int daylightSaving, @Field("timeFormat") int timeFormat);
}
