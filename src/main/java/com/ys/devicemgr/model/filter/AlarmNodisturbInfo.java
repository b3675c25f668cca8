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

    @Override
    public void save() {
        AlarmNodisturbInfoRepository.saveAlarmNodisturbInfo(this).local();
    }
}
