package com.ys.devicemgr.model.filter;

import com.ys.devicemgr.data.datasource.StatusExtInfoRepository;
import com.ys.devicemgr.model.DataModel;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * Extra status of a device reported with the STATUS_EXT filter. Keyed by deviceSerial.
 */
@RealmClass
public class DeviceStatusExtInfo implements DataModel, RealmModel {
    @PrimaryKey
    String deviceSerial;
    /** 1 when a firmware upgrade is available for the device. */
    int upgradeAvailable;

    public DeviceStatusExtInfo() {
        super();
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getUpgradeAvailable() {
        return upgradeAvailable;
    }

    public void setUpgradeAvailable(int upgradeAvailable) {
        this.upgradeAvailable = upgradeAvailable;
    }

    @Override
    public void save() {
        StatusExtInfoRepository.saveStatusExtInfo(this).local();
    }
}
