/*
 * Realm-persisted IP and port record, one per device serial, with only a no-argument constructor
 * and plain accessors, so nothing here checks the address or the port range.
 */
package com.ys.ezplayer.param.model.internal;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * 播放vtdu信息结构体
 */
@RealmClass
public class PlayVtduInfo implements RealmModel {

    @PrimaryKey
    String deviceSerial;
    String ip;
    /**
     * Stays 0 until setPort is called.
     */
    int port;

    public PlayVtduInfo() {
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
