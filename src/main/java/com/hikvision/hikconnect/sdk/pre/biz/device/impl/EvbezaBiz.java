/*
 * Uses UserApi to add, rename and remove a device of type "evbeza" and keeps local data in step
 * with the server. Local changes happen inside map, which runs only after the server call emits a
 * response, so a failed request leaves the local store and LocalInfo untouched. addEvbezaDevice
 * writes a local DeviceInfo and records the serial in LocalInfo.cloudCache. deleteEvbezaDevice
 * removes the local record. The two update methods send the same request and change nothing
 * locally.
 */
package com.hikvision.hikconnect.sdk.pre.biz.device.impl;

import com.hikvision.hikconnect.sdk.data.device.DeviceOperateRepository;
import com.hikvision.hikconnect.sdk.pre.biz.device.IPyronixBiz;
import com.hikvision.hikconnect.sdk.pre.http.api.UserApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.data.datasource.DeviceRepository;
import com.ys.devicemgr.model.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.Unit;

public class EvbezaBiz implements IPyronixBiz {

    /**
     * deviceName and deviceId are final so the map callback can copy them into the DeviceInfo it
     * saves after the server accepts the add.
     */
    @Override
    public Observable<Unit> addEvbezaDevice(final String deviceName, final String deviceId) {
        return RetrofitFactory.getDomainRetrofit().create(UserApi.class)
                .addEvbezaDevice(deviceName, deviceId).map(new Function<BaseResp, Unit>() {
                    @Override
                    public Unit apply(BaseResp it) {
                        // After a successful add, a local DeviceInfo of type "evbeza" is saved
                        // and the new ID is stored in LocalInfo's cloudCache.
                        DeviceInfo info = new DeviceInfo();
                        // The saved record carries only name, serial and the fixed type "evbeza";
                        // no other DeviceInfo fields are set here.
                        info.setName(deviceName);
                        info.setDeviceSerial(deviceId);
                        info.setDeviceType("evbeza");
                        DeviceRepository.saveDeviceInfo(info).local();
                        // cloudCache is overwritten by each successful add, so after two adds it
                        // holds only the second ID.
                        LocalInfo.getInstance().cloudCache = deviceId;
                        return Unit.INSTANCE;
                    }
                });
    }

    @Override
    public Observable<Unit> deleteEvbezaDevice(String deviceId, final String evbezaDeviceId) {
        return RetrofitFactory.getDomainRetrofit().create(UserApi.class)
                .deleteEvbezaDevice(deviceId, evbezaDeviceId).map(new Function<BaseResp, Unit>() {
                    @Override
                    public Unit apply(BaseResp it) {
                        // The local record is removed by evbezaDeviceId, not by the deviceId sent
                        // as the first argument.
                        DeviceOperateRepository.deleteDevice(evbezaDeviceId).local();
                        return Unit.INSTANCE;
                    }
                });
    }

    @Override
    public Observable<Unit> updateEvbezaDevice(String deviceName, String deviceId) {
        // Emits Unit and drops the BaseResp body; unlike add and delete, the rename leaves local
        // data unchanged.
        return RetrofitFactory.getDomainRetrofit().create(UserApi.class)
                .updateEvbezaDevice(deviceName, deviceId).map(new Function<BaseResp, Unit>() {
                    @Override
                    public Unit apply(BaseResp it) {
                        return Unit.INSTANCE;
                    }
                });
    }

    /**
     * Same request as updateEvbezaDevice, but emits the constant 1 on success instead of Unit.
     */
    @Override
    public Observable<Integer> updateDevice(String deviceName, String deviceId) {
        return RetrofitFactory.getDomainRetrofit().create(UserApi.class)
                .updateEvbezaDevice(deviceName, deviceId).map(new Function<BaseResp, Integer>() {
                    @Override
                    public Integer apply(BaseResp it) {
                        return 1;
                    }
                });
    }
}
