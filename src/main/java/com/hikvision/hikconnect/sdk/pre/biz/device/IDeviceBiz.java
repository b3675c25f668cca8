/*
 * Sends device requests as Observables, keyed by device serial and, for per-camera calls, by
 * channel number. BizFactory builds it from impl.DeviceBiz in this package.
 */
package com.hikvision.hikconnect.sdk.pre.biz.device;

import com.hikvision.hikconnect.sdk.pre.http.bean.device.DeviceResetPwdCode;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.QueryMotionDetectAreaResp;

import io.reactivex.Observable;

import kotlin.Unit;

/**
 * Device requests; made by BizFactory.
 */
public interface IDeviceBiz {
    Observable<Unit> setPresetConfig(String deviceSerial, int channelNo, String presetConfig, int presetNo);

    Observable<Unit> setCameraVisible(String deviceSerial, int channelNo, int visible);

    Observable<Unit> batchUpdateName(String deviceSerial, String deviceName, String cameraNames);

    Observable<QueryMotionDetectAreaResp> queryMotionDetectArea(String deviceSerial, int channelNo);

    /**
     * Sends the grid's rows and columns together with the area string.
     */
    Observable<Unit> configMotionDetectArea(String deviceSerial, int channelNo, int rows, int columns, String area);

    Observable<Integer> queryDeviceType(String deviceSerial);

    /**
     * Has a V2 counterpart with the same parameter and the same DeviceResetPwdCode result type, so
     * the caller picks which to call.
     */
    Observable<DeviceResetPwdCode> getDevConfigPwdResetCode(String deviceSerial);

    Observable<DeviceResetPwdCode> getV2DevConfigPwdResetCode(String deviceSerial);
}

