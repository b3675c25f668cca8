package com.hikvision.hikconnect.sdk.pre.http.api;

import com.google.gson.JsonObject;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.update.DeviceUpdatePackageResp;
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall;

import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 设备升级服务
 */
public interface DeviceUpdateApi {

    /**
     * 设备升级信息
     *
     * @return 设备升级信息
     */
    @GET("http://firmware-info.example/public/HCDevieUpdate/DeviceUpdate_HikConnect.txt")
    HCCall<JsonObject> getDeviceUpdateInfo();

    /**
     * 设备升级包信息
     *
     * @param deviceModel  固件代码
     * @param serialNumber SN序列号
     * @return 设备升级包信息
     */
    @GET("v3/packages/{firmwareCode}/{deviceSerial}")
    HCCall<DeviceUpdatePackageResp> getDeviceUpdatePackage(
            @Path("firmwareCode") String deviceModel,
            @Path("deviceSerial") String serialNumber
    );

}
