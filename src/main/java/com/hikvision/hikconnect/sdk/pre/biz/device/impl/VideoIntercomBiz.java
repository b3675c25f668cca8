/*
 * Sends video-intercom commands, an unlock plus the BeelVoice get and set requests, to a device as
 * JSON through DeviceApi.transmit, and decodes the data field of each reply into a typed response
 * bean. Each call flatMaps the decoded reply into a one-shot Observable that emits on rc 1 and
 * otherwise fails with a VideoIntercomException holding rc. The class is package-private, so it is
 * reachable only from within this package.
 */
package com.hikvision.hikconnect.sdk.pre.biz.device.impl;

import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.exception.VideoIntercomException;
import com.hikvision.hikconnect.sdk.login.LoginStateHelper;
import com.hikvision.hikconnect.sdk.pre.biz.device.IVideoIntercomBiz;
import com.hikvision.hikconnect.sdk.pre.http.api.DeviceApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.TransmissionResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.GetBeelVoiceReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.GetBeelVoiceResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.SetBeelVoiceReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.SetBeelVoiceResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.UnlockReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.UnlockResp;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.JsonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import kotlin.Unit;

class VideoIntercomBiz implements IVideoIntercomBiz {

    @Override
    public Observable<Unit> unlock(int srcId, String devSerial, int channel, int lockId) {
        DeviceApi api = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
        // userType is the shared login mode minus one, e.g. a loginMode of 2 gives 1, but it is
        // forced to 0 whenever LoginStateHelper reports the active state, whatever the login mode.
        int mode = CommonVariables.loginMode.get() - 1;
        if (LoginStateHelper.isActiveState()) {
            mode = 0;
        }

        UnlockReq req = new UnlockReq();
        req.srcId = srcId;
        req.channel = channel;
        req.userType = mode;
        req.lockId = lockId;
        return api
                .transmit(devSerial, JsonUtils.toJson3(req))
                .toObservable().map(new Function<TransmissionResp, UnlockResp>() {
                    @Override
                    public UnlockResp apply(TransmissionResp it) {
                        // The reply JSON sits in TransmissionResp.data and is decoded into
                        // UnlockResp before its rc is checked.
                        return (UnlockResp) JsonUtils.fromJson4(it.data, UnlockResp.class);
                    }
                }).flatMap(new Function<UnlockResp, Observable<Unit>>() {
                    // flatMap runs with delayErrors false, so the inner error is passed on
                    // immediately.
                    @Override
                    public Observable<Unit> apply(final UnlockResp resp) {
                        return Observable.create(new ObservableOnSubscribe<Unit>() {
                            @Override
                            public void subscribe(ObservableEmitter<Unit> it) {
                                // rc 1 is the only success code; any other value, e.g. 0, becomes
                                // a VideoIntercomException carrying it, and the stream ends with
                                // that error.
                                if (resp.rc == 1) {
                                    it.onNext(Unit.INSTANCE);
                                    it.onComplete();
                                } else {
                                    it.onError(new VideoIntercomException(resp.rc));
                                }

                            }
                        });
                    }
                }, false);
    }

    @Override
    public Observable<GetBeelVoiceResp> getBeelVoice(String deviceId) {
        return RetrofitFactory.getDomainRetrofit().create(DeviceApi.class)
                .transmit(deviceId, JsonUtils.toJson3(new GetBeelVoiceReq()))
                .toObservable().map(new Function<TransmissionResp, GetBeelVoiceResp>() {
                    @Override
                    public GetBeelVoiceResp apply(TransmissionResp it) {
                        return (GetBeelVoiceResp) JsonUtils.fromJson4(it.data, GetBeelVoiceResp.class);
                    }
                }).flatMap(new Function<GetBeelVoiceResp, Observable<GetBeelVoiceResp>>() {
                    @Override
                    public Observable<GetBeelVoiceResp> apply(final GetBeelVoiceResp resp) {
                        return Observable.create(new ObservableOnSubscribe<GetBeelVoiceResp>() {
                            @Override
                            public void subscribe(ObservableEmitter<GetBeelVoiceResp> it) {
                                // A reply with rc other than 1 is never emitted, so subscribers
                                // only see responses that passed the check.
                                if (resp.rc == 1) {
                                    it.onNext(resp);
                                    it.onComplete();
                                } else {
                                    it.onError(new VideoIntercomException(resp.rc));
                                }

                            }
                        });
                    }
                }, false);
    }

    @Override
    public Observable<Unit> setBeelVoice(String deviceId, int type, int value) {
        DeviceApi api = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
        SetBeelVoiceReq req = new SetBeelVoiceReq();
        req.type = type;
        req.value = value;
        return api
                .transmit(deviceId, JsonUtils.toJson3(req))
                .toObservable().map(new Function<TransmissionResp, SetBeelVoiceResp>() {
                    @Override
                    public SetBeelVoiceResp apply(TransmissionResp it) {
                        return (SetBeelVoiceResp) JsonUtils.fromJson4(it.data, SetBeelVoiceResp.class);
                    }
                }).flatMap(new Function<SetBeelVoiceResp, Observable<Unit>>() {
                    @Override
                    public Observable<Unit> apply(final SetBeelVoiceResp resp) {
                        return Observable.create(new ObservableOnSubscribe<Unit>() {
                            @Override
                            public void subscribe(ObservableEmitter<Unit> it) {
                                // Same rc 1 rule as unlock; onComplete follows onNext only on
                                // success, since onError already ends the stream.
                                if (resp.rc == 1) {
                                    it.onNext(Unit.INSTANCE);
                                    it.onComplete();
                                } else {
                                    it.onError(new VideoIntercomException(resp.rc));
                                }

                            }
                        });
                    }
                }, false);
    }
}
