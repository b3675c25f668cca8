package com.ys.devicemgr.model.filter;

import com.ys.devicemgr.data.datasource.AlarmNodisturbInfoRepository;
import com.ys.devicemgr.model.DataModel;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * Do-not-disturb setting of a device's alarms (NODISTURB filter). Keyed by deviceSerial.
 */
@RealmClass
public class AlarmNodisturbInfo implements DataModel, RealmModel {
    @PrimaryKey
    String deviceSerial;
    /** 1 when alarm messages of the device are muted. */
    int alarmEnable;
    /** 1 when calls of the device (a doorbell) are let through, 0 when do-not-disturb holds them. */
    int callingEnable;

    public AlarmNodisturbInfo() {
        super();
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getAlarmEnable() {
        return alarmEnable;
    }

    public void setAlarmEnable(int alarmEnable) {
        this.alarmEnable = alarmEnable;
    }

    public int getCallingEnable() {
        return callingEnable;
    }

    public void setCallingEnable(int callingEnable) {
        this.callingEnable = callingEnable;
    }

    @Override
    public void save() {
        AlarmNodisturbInfoRepository.saveAlarmNodisturbInfo(this).local();
    }
}
