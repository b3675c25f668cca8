package com.ys.devicemgr.model.filter;

import com.ys.devicemgr.data.datasource.HiddnsInfoRepository;
import com.ys.devicemgr.model.DataModel;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * HiDDNS (dynamic domain) setting of a device (HIDDNS filter). With upnpMappingMode 1 the device
 * is reached through the mapped ports, otherwise through the plain HiDDNS ports; the local ports
 * are the ones the device listens on. Keyed by deviceSerial.
 */
@RealmClass
public class DeviceHiddnsInfo implements DataModel, RealmModel {
    /** upnpMappingMode of a device reached through manually mapped ports. */
    public static final int MAPPING_MODE_MANUAL = 1;

    @PrimaryKey
    String deviceSerial;
    int upnpMappingMode;
    int hiddnsCmdPort;
    int hiddnsHttpPort;
    int mappingHiddnsCmdPort;
    int mappingHiddnsHttpPort;
    int localHiddnsCmdPort;
    int localHiddnsHttpPort;

    public DeviceHiddnsInfo() {
        super();
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getUpnpMappingMode() {
        return upnpMappingMode;
    }

    public void setUpnpMappingMode(int upnpMappingMode) {
        this.upnpMappingMode = upnpMappingMode;
    }

    public int getHiddnsCmdPort() {
        return hiddnsCmdPort;
    }

    public void setHiddnsCmdPort(int hiddnsCmdPort) {
        this.hiddnsCmdPort = hiddnsCmdPort;
    }

    public int getHiddnsHttpPort() {
        return hiddnsHttpPort;
    }

    public void setHiddnsHttpPort(int hiddnsHttpPort) {
        this.hiddnsHttpPort = hiddnsHttpPort;
    }

    public int getMappingHiddnsCmdPort() {
        return mappingHiddnsCmdPort;
    }

    public void setMappingHiddnsCmdPort(int mappingHiddnsCmdPort) {
        this.mappingHiddnsCmdPort = mappingHiddnsCmdPort;
    }

    public int getMappingHiddnsHttpPort() {
        return mappingHiddnsHttpPort;
    }

    public void setMappingHiddnsHttpPort(int mappingHiddnsHttpPort) {
        this.mappingHiddnsHttpPort = mappingHiddnsHttpPort;
    }

    public int getLocalHiddnsCmdPort() {
        return localHiddnsCmdPort;
    }

    public void setLocalHiddnsCmdPort(int localHiddnsCmdPort) {
        this.localHiddnsCmdPort = localHiddnsCmdPort;
    }

    public int getLocalHiddnsHttpPort() {
        return localHiddnsHttpPort;
    }

    public void setLocalHiddnsHttpPort(int localHiddnsHttpPort) {
        this.localHiddnsHttpPort = localHiddnsHttpPort;
    }

    /**
     * The command port of the current mapping mode.
     */
    public int getCurrentModeCmdPort() {
        return upnpMappingMode == MAPPING_MODE_MANUAL ? mappingHiddnsCmdPort : hiddnsCmdPort;
    }

    @Override
    public void save() {
        HiddnsInfoRepository.saveHiddnsInfo(this).local();
    }
}
