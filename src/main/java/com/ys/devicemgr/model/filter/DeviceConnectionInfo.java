package com.ys.devicemgr.model.filter;

import com.ys.devicemgr.data.datasource.ConnectionInfoRepository;
import com.ys.devicemgr.model.DataModel;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * Addresses a device is reached at (CONNECTION filter): its LAN address and its public address,
 * each with the command port of the device SDK. Keyed by deviceSerial.
 */
@RealmClass
public class DeviceConnectionInfo implements DataModel, RealmModel {
    @PrimaryKey
    String deviceSerial;
    String localIp;
    int localCmdPort;
    String netIp;
    int netCmdPort;

    public DeviceConnectionInfo() {
        super();
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public int getLocalCmdPort() {
        return localCmdPort;
    }

    public void setLocalCmdPort(int localCmdPort) {
        this.localCmdPort = localCmdPort;
    }

    public String getNetIp() {
        return netIp;
    }

    public void setNetIp(String netIp) {
        this.netIp = netIp;
    }

    public int getNetCmdPort() {
        return netCmdPort;
    }

    public void setNetCmdPort(int netCmdPort) {
        this.netCmdPort = netCmdPort;
    }

    @Override
    public void save() {
        ConnectionInfoRepository.saveConnectionInfo(this).local();
    }
}
