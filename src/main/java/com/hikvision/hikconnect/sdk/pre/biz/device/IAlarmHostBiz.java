/*
 * Sends alarm host commands as Observables, addressed by device serial plus either a subsystem
 * index (subsysIdx) or a zone index (zoneIdx). BizFactory builds it from impl.AlarmHostBiz in this
 * package. Setters emit kotlin Unit, which carries no value beyond completion.
 */
package com.hikvision.hikconnect.sdk.pre.biz.device;

import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.GetDefendAreaDetailResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.GetDefendAreaTypeListResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.GetDetectorTypeListResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.GetVoiceStateResp;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.SubSystemInfo;

import io.reactivex.Observable;

import java.util.List;

import kotlin.Unit;

/**
 * Alarm host (subsystems, zones, voice) commands passed through the cloud; made by BizFactory.
 */
public interface IAlarmHostBiz {
    /**
     * Takes one subsystem index but emits a List, so a caller reads the entries from the list
     * rather than expecting a single object.
     */
    Observable<List<SubSystemInfo>> getSubSystem(String deviceSerial, int subsysIdx);

    Observable<Unit> setSubSystemStatus(String deviceSerial, int subsysIdx, int operate);

    Observable<Unit> subSystemDelAlarm(String deviceSerial, int subsysIdx);

    /**
     * The zone index comes before deviceSerial here, the reverse of the other zone methods.
     */
    Observable<Unit> deleteDefendArea(int zoneIdx, String deviceSerial);

    Observable<GetDefendAreaDetailResp> getDefendAreaDetail(String deviceSerial, int zoneIdx);

    Observable<Unit> setDefendName(String deviceSerial, int zoneIdx, String zoneName);

    Observable<Unit> setOutDelayTime(String deviceSerial, int zoneIdx, int outDelayTime);

    Observable<Unit> setInDelayTime(String deviceSerial, int zoneIdx, int inDelayTime);

    /**
     * Emits an Integer rather than Unit. It takes a second serial, serialNumber, besides the
     * host's deviceSerial.
     */
    Observable<Integer> addDefend(String deviceSerial, int subsysIdx, String serialNumber);

    Observable<Unit> setVoiceState(String deviceSerial, int operate);

    Observable<GetVoiceStateResp> getVoiceState(String deviceSerial);

    Observable<GetDefendAreaTypeListResp> getDefendTypeList(String deviceSerial);

    Observable<GetDetectorTypeListResp> getDetectorTypeList(String deviceSerial);

    /**
     * Takes the zone type as a String, whereas setDefendType takes its type as an int.
     */
    Observable<Unit> setDefendAreaType(String deviceSerial, String zoneType, int zoneIdx);

    Observable<Unit> setDetectorType(String deviceSerial, String detecType, int zoneIdx);

    Observable<Unit> setByPassState(String deviceSerial, int zoneIdx, int operate);

    /**
     * Carries both a channel serial and a channel index alongside the zone index.
     */
    Observable<Unit> addDefendIpc(String deviceSerial, String chanSerialNum, int zoneIdx, int chanIdx);

    /**
     * Sets the enter and exit delays of one subsystem in a single call. setInDelayTime and
     * setOutDelayTime instead take a zone index and set one delay each.
     */
    Observable<Unit> setSystemDelay(String deviceSerial, int subsysIdx, int enterDelay, int exitDelay);

    Observable<Unit> setVoicePromot(String deviceSerial, int operate);

    Observable<Unit> setDefendType(String deviceSerial, int zoneIdx, int guardeType);
}

