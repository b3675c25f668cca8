package com.hikvision.hikconnect.sdk.pre.model.device.alarmhost;

import java.io.Serializable;

/**
 * A wireless siren of an alarm hub: device number, serial number, name, volume, online state and whether it sounds (enable 1).
 */
public class WirelessSirenInfo implements Serializable {

    private int devId;
    private String serialNo;
    private String name;
    private int volume;
    private int online;
    private int enable;

    public int getDevId() {
        return devId;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getOnline() {
        return online;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
