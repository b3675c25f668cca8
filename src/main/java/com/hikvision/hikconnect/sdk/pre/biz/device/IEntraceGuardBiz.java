/*
 * Sends door station and entrance guard requests as Observables, keyed by deviceId. BizFactory
 * builds it from impl.EntraceGuardBiz in this package.
 */
package com.hikvision.hikconnect.sdk.pre.biz.device;

import com.hikvision.hikconnect.sdk.pre.model.device.entracedoor.DoorAlarmDataInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.entracedoor.DoorAlarmInfo;

import io.reactivex.Observable;

import java.util.Calendar;
import java.util.List;

import kotlin.Unit;

/**
 * Door station and entrance guard requests; made by BizFactory.
 */
public interface IEntraceGuardBiz {
    Observable<Unit> validatePwd(String deviceId, String veriCode);

    Observable<Unit> setPassword(String deviceId, String veriCode, String password);

    Observable<Unit> setDoorTime(String deviceId, int doorOpenTime);

    /**
     * Emits an Integer result, unlike setDoorTime, which emits Unit.
     */
    Observable<Integer> operateDoor(String deviceId, int operateType, String password);

    Observable<List<DoorAlarmDataInfo>> getAllDoorAlarmList(String deviceId, int searchCount);

    /**
     * Pages through records between startCal and endCal, starting at searchResultPosition for at
     * most maxResults entries.
     */
    Observable<DoorAlarmInfo> getDoorAlarmList(String deviceId, int searchResultPosition, int maxResults, Calendar startCal, Calendar endCal, int logMajor, int logMinor);

    Observable<Integer> getDoorStatus(String deviceId);
}

