/*
 * Sends video intercom requests as Observables. BizFactory builds it from impl.VideoIntercomBiz in
 * this package.
 */
package com.hikvision.hikconnect.sdk.pre.biz.device;

import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.GetBeelVoiceResp;

import io.reactivex.Observable;

import kotlin.Unit;

/**
 * Video intercom requests; made by BizFactory.
 */
public interface IVideoIntercomBiz {
    /**
     * Emits Unit, so success carries no value.
     */
    Observable<Unit> unlock(int srcId, String devSerial, int channel, int lockId);

    Observable<GetBeelVoiceResp> getBeelVoice(String deviceId);

    Observable<Unit> setBeelVoice(String deviceId, int type, int value);
}

