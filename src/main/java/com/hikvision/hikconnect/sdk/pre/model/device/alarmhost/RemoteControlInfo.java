package com.hikvision.hikconnect.sdk.pre.model.device.alarmhost;

import java.io.Serializable;

/**
 * A wireless remote control of an alarm hub: its device number and serial number.
 */
public class RemoteControlInfo implements Serializable {

    private int devId;
    private String serialNo;

    public int getDevId() {
        return devId;
    }

    public String getSerialNo() {
        return serialNo;
    }
}
