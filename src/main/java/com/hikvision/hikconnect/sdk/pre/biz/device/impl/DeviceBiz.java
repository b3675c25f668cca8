/*
 * Turns device-settings calls into DeviceApi requests, building a fresh DeviceApi proxy from
 * RetrofitFactory on every call instead of keeping one in a field. The preset, camera-visibility,
 * rename and motion-area writes discard the BaseResp body and emit Unit. queryDeviceType reduces
 * its reply to the code field. The motion-area query and both reset-code lookups pass the typed
 * response straight through. The two reset-code lookups differ from the rest only in taking
 * getDomainRetrofitAlt instead of getDomainRetrofit.
 */
package com.hikvision.hikconnect.sdk.pre.biz.device.impl;

import com.hikvision.hikconnect.sdk.pre.biz.device.IDeviceBiz;
import com.hikvision.hikconnect.sdk.pre.http.api.DeviceApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.DeviceResetPwdCode;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.QueryDeviceTypeResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.QueryMotionDetectAreaResp;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.Unit;

public class DeviceBiz implements IDeviceBiz {

    @Override
    public Observable<Unit> setPresetConfig(String deviceSerial, int channelNo, String presetConfig, int presetNo) {
        return RetrofitFactory.getDomainRetrofit().create(DeviceApi.class)
                .setPresetConfig(deviceSerial, channelNo, presetConfig, presetNo).map(new Function<BaseResp, Unit>() {
                    @Override
                    public Unit apply(BaseResp it) {
                        return Unit.INSTANCE;
                    }
                });
    }

    @Override
    public Observable<Unit> setCameraVisible(String deviceSerial, int channelNo, int visible) {
        return RetrofitFactory.getDomainRetrofit().create(DeviceApi.class)
                .setCameraVisible(deviceSerial, channelNo, visible).map(new Function<BaseResp, Unit>() {
                    @Override
                    public Unit apply(BaseResp it) {
                        return Unit.INSTANCE;
                    }
                });
    }

    @Override
    public Observable<Unit> batchUpdateName(String deviceSerial, String deviceName, String cameraNames) {
        return RetrofitFactory.getDomainRetrofit().create(DeviceApi.class)
                .batchUpdateName(deviceSerial, deviceName, cameraNames).map(new Function<BaseResp, Unit>() {
                    @Override
                    public Unit apply(BaseResp it) {
                        return Unit.INSTANCE;
                    }
                });
    }

    @Override
    public Observable<QueryMotionDetectAreaResp> queryMotionDetectArea(String deviceSerial, int channelNo) {
        return RetrofitFactory.getDomainRetrofit().create(DeviceApi.class)
                .queryMotionDetectArea(deviceSerial, channelNo);
    }

    @Override
    public Observable<Unit> configMotionDetectArea(String deviceSerial, int channelNo, int rows, int columns, String area) {
        return RetrofitFactory.getDomainRetrofit().create(DeviceApi.class)
                .configMotionDetectArea(deviceSerial, channelNo, rows, columns, area).map(new Function<BaseResp, Unit>() {
                    @Override
                    public Unit apply(BaseResp it) {
                        return Unit.INSTANCE;
                    }
                });
    }

    @Override
    public Observable<Integer> queryDeviceType(String deviceSerial) {
        return RetrofitFactory.getDomainRetrofit().create(DeviceApi.class)
                .queryDeviceType(deviceSerial).map(new Function<QueryDeviceTypeResp, Integer>() {
                    @Override
                    public Integer apply(QueryDeviceTypeResp it) {
                        return it.code;
                    }
                });
    }

    @Override
    public Observable<DeviceResetPwdCode> getDevConfigPwdResetCode(String deviceSerial) {
        // Uses the alternate domain Retrofit instance, as getV2DevConfigPwdResetCode does, and
        // returns the DeviceResetPwdCode response without any mapping.
        return RetrofitFactory.getDomainRetrofitAlt()
                .create(DeviceApi.class).getDevConfigPwdResetCode(deviceSerial);
    }

    @Override
    public Observable<DeviceResetPwdCode> getV2DevConfigPwdResetCode(String deviceSerial) {
        return RetrofitFactory.getDomainRetrofitAlt()
                .create(DeviceApi.class).getV2DevConfigPwdResetCode(deviceSerial);
    }
}
