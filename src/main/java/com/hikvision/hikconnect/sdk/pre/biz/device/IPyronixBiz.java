package com.hikvision.hikconnect.sdk.pre.biz.device;

import io.reactivex.Observable;

import kotlin.Unit;

/**
 * Requests of the Pyronix (Evbeza) alarm panels; made by BizFactory.
 */
public interface IPyronixBiz {
    Observable<Unit> addEvbezaDevice(String deviceName, String deviceId);

    Observable<Unit> deleteEvbezaDevice(String deviceId, String evbezaDeviceId);

    Observable<Unit> updateEvbezaDevice(String deviceName, String deviceId);

    Observable<Integer> updateDevice(String deviceName, String deviceId);
}

