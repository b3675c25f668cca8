/*
 * Stores one device's LAN and public addresses with their ports as a Realm record. Only the
 * serial, the two IPs and the two command ports have setters; the RTSP, HTTP and stream ports, the
 * network type and the UPnP flag have getters only and are set only by code with field access.
 * save passes the record to the connection repository for a local write.
 */
package com.ys.devicemgr.model.filter;

import com.ys.devicemgr.data.datasource.ConnectionInfoRepository;
import com.ys.devicemgr.model.DataModel;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * Addresses a device is reached at (CONNECTION filter): its LAN address and its public address,
 * each with the command, RTSP, HTTP and stream ports, the network type and whether UPnP mapped them. Keyed by deviceSerial.
 */
@RealmClass
public class DeviceConnectionInfo implements DataModel, RealmModel {
    /**
     * Primary key, so there is at most one stored record per device serial.
     */
    @PrimaryKey
    String deviceSerial;
    /**
     * Pair localIp with the local ports and netIp with the net ports.
     */
    String localIp;
    int localCmdPort;
    String netIp;
    int netCmdPort;
    int localRtspPort;
    int netRtspPort;
    int localHttpPort;
    int netHttpPort;
    int localStreamPort;
    int netStreamPort;
    int netType;
    /**
     * Read through getIsUpnp; with no setter it keeps its default false unless set by field
     * access.
     */
    boolean isUpnp;

    /**
     * Realm needs this no-argument constructor; every int port starts at 0 and every String at
     * null until set.
     */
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

    public int getLocalRtspPort() {
        return localRtspPort;
    }

    public int getNetRtspPort() {
        return netRtspPort;
    }

    public int getLocalHttpPort() {
        return localHttpPort;
    }

    public int getNetHttpPort() {
        return netHttpPort;
    }

    public int getLocalStreamPort() {
        return localStreamPort;
    }

    public int getNetStreamPort() {
        return netStreamPort;
    }

    public int getNetType() {
        return netType;
    }

    public boolean getIsUpnp() {
        return isUpnp;
    }

    @Override
    public void save() {
        ConnectionInfoRepository.saveConnectionInfo(this).local();
    }
}
