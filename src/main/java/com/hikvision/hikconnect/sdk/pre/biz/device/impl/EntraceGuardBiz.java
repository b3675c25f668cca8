/*
 * Drives an access-control door device by serialising request beans to JSON, sending them through
 * DeviceApi.transmit, and decoding the data field of each TransmissionResp into the matching
 * response bean. Each method except getAllDoorAlarmList follows that chain and then flatMaps the
 * decoded reply into a one-shot Observable that emits a value when the reply passes its success
 * check and an error otherwise. operateDoor calls getDoorStatus after a successful command, so a
 * door operation ends by reading back the magnetic status. getDoorStatus writes that status into
 * the local DeviceStatusInfo and posts a refresh event. getAllDoorAlarmList is a preset query over
 * getDoorAlarmList.
 */
package com.hikvision.hikconnect.sdk.pre.biz.device.impl;

import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent;
import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.pre.biz.device.IEntraceGuardBiz;
import com.hikvision.hikconnect.sdk.pre.http.api.DeviceApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.TransmissionResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.entraceguard.DoorControlReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.entraceguard.DoorControlResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.entraceguard.DoorTimeOperateReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.entraceguard.DoorTimeOperateResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.entraceguard.GetDoorAlarmListReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.entraceguard.GetDoorAlarmListResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.entraceguard.GetDoorStatusReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.entraceguard.GetDoorStatusResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.entraceguard.PasswordOperateReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.entraceguard.PasswordOperateResp;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.pre.model.device.entracedoor.DoorAlarmDataInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.entracedoor.DoorAlarmInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.entracedoor.SearchCondition;
import com.hikvision.hikconnect.sdk.util.DateTimeUtil;
import com.hikvision.hikconnect.sdk.util.JsonUtils;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.data.datasource.StatusInfoRepository;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.observers.DefaultObserver;

import java.util.Calendar;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class EntraceGuardBiz implements IEntraceGuardBiz {

    /**
     * Sends a PasswordOperateReq with operate 2 and only veriCode set; emits Unit when the device
     * answers errCode 1, otherwise fails with an AlarmHostException carrying that errCode.
     */
    @Override
    public Observable<Unit> validatePwd(String deviceId, String veriCode) {
        DeviceApi api = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
        PasswordOperateReq req = new PasswordOperateReq();
        req.veriCode = veriCode;
        req.operate = 2;
        // transmit's result is converted with toObservable so the chain ends in an Observable; the
        // false passed to flatMap disables delayErrors, so an inner error ends the stream at once.
        return api
                .transmit(deviceId, JsonUtils.toJson3(req))
                .toObservable().map(new Function<TransmissionResp, PasswordOperateResp>() {
                    @Override
                    public PasswordOperateResp apply(TransmissionResp it) {
                        // The device reply is a JSON string in TransmissionResp.data; if the
                        // decoder returns null, RxJava's map turns that into an error of this
                        // stream.
                        return (PasswordOperateResp) JsonUtils.fromJson4(it.data, PasswordOperateResp.class);
                    }

                }).flatMap(new Function<PasswordOperateResp, Observable<Unit>>() {
                    @Override
                    public Observable<Unit> apply(final PasswordOperateResp resp) {
                        return Observable.create(new ObservableOnSubscribe<Unit>() {
                            @Override
                            public void subscribe(ObservableEmitter<Unit> emitter) {
                                // errCode 1 is the only success value; any other code, including
                                // 0, becomes an AlarmHostException.
                                if (resp.errCode == 1) {
                                    emitter.onNext(Unit.INSTANCE);
                                } else {
                                    emitter.onError(new AlarmHostException(resp.errCode));
                                }

                                // onComplete runs on both branches, but after onError the emitter
                                // has already terminated, so the call only has effect on success.
                                emitter.onComplete();
                            }
                        });
                    }
                }, false);
    }

    /**
     * Same PasswordOperateReq as validatePwd but with operate 1 and the new password beside
     * veriCode; the reply is checked the same way, errCode 1 emitting Unit.
     */
    @Override
    public Observable<Unit> setPassword(String deviceId, String veriCode, String password) {
        DeviceApi api = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
        PasswordOperateReq req = new PasswordOperateReq();
        req.password = password;
        req.veriCode = veriCode;
        req.operate = 1;
        return api
                .transmit(deviceId, JsonUtils.toJson3(req))
                .toObservable().map(new Function<TransmissionResp, PasswordOperateResp>() {
                    @Override
                    public PasswordOperateResp apply(TransmissionResp it) {
                        return (PasswordOperateResp) JsonUtils.fromJson4(it.data, PasswordOperateResp.class);
                    }

                }).flatMap(new Function<PasswordOperateResp, Observable<Unit>>() {
                    @Override
                    public Observable<Unit> apply(final PasswordOperateResp resp) {
                        return Observable.create(new ObservableOnSubscribe<Unit>() {
                            @Override
                            public void subscribe(ObservableEmitter<Unit> emitter) {
                                if (resp.errCode == 1) {
                                    emitter.onNext(Unit.INSTANCE);
                                } else {
                                    emitter.onError(new AlarmHostException(resp.errCode));
                                }

                                emitter.onComplete();
                            }
                        });
                    }
                }, false);
    }

    /**
     * doorOpenTime is sent as given in a DoorTimeOperateReq with operate 1; success again requires
     * errCode 1.
     */
    @Override
    public Observable<Unit> setDoorTime(String deviceId, int doorOpenTime) {
        DeviceApi api = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
        DoorTimeOperateReq req = new DoorTimeOperateReq();
        req.doorOpenTime = doorOpenTime;
        req.operate = 1;
        return api
                .transmit(deviceId, JsonUtils.toJson3(req))
                .toObservable().map(new Function<TransmissionResp, DoorTimeOperateResp>() {
                    @Override
                    public DoorTimeOperateResp apply(TransmissionResp it) {
                        return (DoorTimeOperateResp) JsonUtils.fromJson4(it.data, DoorTimeOperateResp.class);
                    }

                }).flatMap(new Function<DoorTimeOperateResp, Observable<Unit>>() {
                    @Override
                    public Observable<Unit> apply(final DoorTimeOperateResp resp) {
                        return Observable.create(new ObservableOnSubscribe<Unit>() {
                            @Override
                            public void subscribe(ObservableEmitter<Unit> emitter) {
                                // Same success test as the password calls: only errCode 1 emits,
                                // anything else becomes an AlarmHostException.
                                if (resp.errCode == 1) {
                                    emitter.onNext(Unit.INSTANCE);
                                } else {
                                    emitter.onError(new AlarmHostException(resp.errCode));
                                }

                                emitter.onComplete();
                            }
                        });
                    }
                }, false);
    }

    /**
     * Emits the door's magnetic status read after the command, not the command reply itself; a
     * rejected command fails with AlarmHostException and no status read happens.
     */
    @Override
    public Observable<Integer> operateDoor(final String deviceId, int operateType, String password) {
        DeviceApi api = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
        DoorControlReq req = new DoorControlReq();
        // the decimal digits of operateType are read as a binary number
        req.operate = Integer.parseInt(String.valueOf(operateType), 2);
        req.password = password;
        return api
                .transmit(deviceId, JsonUtils.toJson3(req))
                .toObservable().map(new Function<TransmissionResp, DoorControlResp>() {
                    @Override
                    public DoorControlResp apply(TransmissionResp it) {
                        return (DoorControlResp) JsonUtils.fromJson4(it.data, DoorControlResp.class);
                    }

                }).flatMap(new Function<DoorControlResp, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(final DoorControlResp resp) {
                        return Observable.create(new ObservableOnSubscribe<Integer>() {
                            @Override
                            public void subscribe(final ObservableEmitter<Integer> emitter) {
                                if (resp.errCode == 1) {
                                    try {
                                        // The one-second pause blocks whichever thread subscribes,
                                        // giving the device time to act before its status is read;
                                        // an interrupt is only printed and the status read still
                                        // follows.
                                        Thread.sleep(1000L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    // getDoorStatus is subscribed here and its onNext, onComplete
                                    // and onError are forwarded to this emitter, so the caller
                                    // gets one status value or that call's error; this read also
                                    // updates the cached door status and posts the refresh event.
                                    EntraceGuardBiz.this.getDoorStatus(deviceId).subscribe(new DefaultObserver<Integer>() {
                                        @Override
                                        public void onNext(Integer status) {
                                            emitter.onNext(status);
                                        }

                                        @Override
                                        public void onComplete() {
                                            emitter.onComplete();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            emitter.onError(e);
                                        }
                                    });
                                } else {
                                    // On this branch the inner stream ends with the error; on
                                    // success its end comes from the forwarded getDoorStatus
                                    // events.
                                    emitter.onError(new AlarmHostException(resp.errCode));
                                }

                            }
                        });
                    }
                }, false);
    }

    @Override
    public Observable<List<DoorAlarmDataInfo>> getAllDoorAlarmList(String deviceId, int searchCount) {
        // Both calendars are taken at the call time and only the start is moved, so the search
        // window ends at the moment of the call.
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        // start from the first day of the current year
        calendarStart.set(6, 1);
        // Reads one page from position 0 with logMajor and logMinor 0 and at most searchCount
        // entries, then emits only that page's logDataList; later pages are never requested.
        return this.getDoorAlarmList(deviceId, 0, searchCount, calendarStart, calendarEnd, 0, 0).map(new Function<DoorAlarmInfo, List<DoorAlarmDataInfo>>() {
            @Override
            public List<DoorAlarmDataInfo> apply(DoorAlarmInfo it) {
                return it.logDataList;
            }
        });
    }

    @Override
    public Observable<DoorAlarmInfo> getDoorAlarmList(String deviceId,
                                                      int searchResultPosition,
                                                      int maxResults,
                                                      Calendar startCal,
                                                      Calendar endCal,
                                                      int logMajor,
                                                      int logMinor) {
        // Calendar times reach DateTimeUtil.formatDateTime as decimal millisecond strings, e.g. a
        // time of 1700000000000 ms is handed over as the text "1700000000000".
        String startTime = DateTimeUtil.formatDateTime(String.valueOf(startCal.getTimeInMillis()));
        String endTime = DateTimeUtil.formatDateTime(String.valueOf(endCal.getTimeInMillis()));
        DeviceApi api = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
        GetDoorAlarmListReq req = new GetDoorAlarmListReq();
        SearchCondition condition = new SearchCondition();
        // searchID comes from this device's hardware code in LocalInfo, not from a caller
        // argument.
        condition.searchID = LocalInfo.getInstance().getHardwareCode();
        condition.logMajor = logMajor;
        condition.logMinor = logMinor;
        condition.maxResults = maxResults;
        condition.startTime = startTime;
        condition.endTime = endTime;
        // searchResultPosition and maxResults are copied unchanged from the caller;
        // getAllDoorAlarmList passes 0 and searchCount.
        condition.searchResultPosition = searchResultPosition;
        req.searchCondition = condition;
        return api
                .transmit(deviceId, JsonUtils.toJson3(req))
                .toObservable()
                .map(new Function<TransmissionResp, GetDoorAlarmListResp>() {
                    @Override
                    public GetDoorAlarmListResp apply(TransmissionResp it) {
                        return (GetDoorAlarmListResp) JsonUtils.fromJson4(it.data, GetDoorAlarmListResp.class);
                    }
                })
                .flatMap(new Function<GetDoorAlarmListResp, Observable<DoorAlarmInfo>>() {
                    @Override
                    public Observable<DoorAlarmInfo> apply(final GetDoorAlarmListResp resp) {
                        return Observable.create(new ObservableOnSubscribe<DoorAlarmInfo>() {
                            @Override
                            public void subscribe(ObservableEmitter<DoorAlarmInfo> it) {
                                // Success needs a non-null logInfo whose response status is
                                // exactly the string "true"; anything else, including a missing
                                // logInfo, fails with a plain Exception that carries no device
                                // code.
                                if (resp.logInfo != null && resp.logInfo.getResponseStatus().equals("true")) {
                                    // onComplete is emitted after a successful result, so
                                    // subscribers waiting for completion get it from this
                                    // inner stream.
                                    it.onNext(resp.logInfo);
                                    it.onComplete();
                                } else {
                                    it.onError(new Exception());
                                }

                            }
                        });
                    }
                }, false);
    }

    @Override
    public Observable<Integer> getDoorStatus(final String deviceId) {
        // GetDoorStatusReq is sent with no fields set; the reply's errorCode is checked against 0,
        // unlike the errCode 1 used by the password, door-time and door-control calls.
        return RetrofitFactory
                .getDomainRetrofit()
                .create(DeviceApi.class)
                .transmit(deviceId, JsonUtils.toJson3(new GetDoorStatusReq()))
                .toObservable()
                .map(new Function<TransmissionResp, GetDoorStatusResp>() {
                    @Override
                    public GetDoorStatusResp apply(TransmissionResp it) {
                        return (GetDoorStatusResp) JsonUtils.fromJson4(it.data, GetDoorStatusResp.class);
                    }
                })
                .flatMap(new Function<GetDoorStatusResp, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(final GetDoorStatusResp resp) {
                        return Observable.create(new ObservableOnSubscribe<Integer>() {
                            @Override
                            public void subscribe(ObservableEmitter<Integer> it) {
                                if (resp.errorCode == 0) {
                                    // The cached status entry for deviceId is updated only if one
                                    // exists locally; either way the magnetic status is still
                                    // emitted to the subscriber.
                                    DeviceStatusInfo statusInfo = StatusInfoRepository.getStatusInfo(deviceId).local();
                                    if (statusInfo != null) {
                                        statusInfo.getOptionals().setAcsDoorStatus(resp.magneticStatus);
                                        statusInfo.save();
                                        // The refresh event is posted after save, so listeners
                                        // that reload then find the new door status stored.
                                        EventBus.getDefault().post(new RefreshChannelListViewEvent());
                                    }

                                    it.onNext(resp.magneticStatus);
                                    it.onComplete();
                                } else {
                                    // A nonzero errorCode fails with a plain Exception and leaves
                                    // the cached status untouched.
                                    it.onError(new Exception());
                                }

                            }
                        });
                    }
                }, false);
    }
}
