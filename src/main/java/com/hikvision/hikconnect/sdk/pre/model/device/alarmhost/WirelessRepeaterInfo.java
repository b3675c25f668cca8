package com.hikvision.hikconnect.sdk.pre.model.device.alarmhost;

import java.io.Serializable;

/**
 * A wireless repeater of an alarm hub: device number, serial number and online state.
 */
public class WirelessRepeaterInfo implements Serializable {

    private int devId;
    private String serialNo;
    private int online;

    public int getDevId() {
        return devId;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public int getOnline() {
        return online;
    }
}
