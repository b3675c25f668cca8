package com.hikvision.hikconnect.sdk.pre.model.device.alarmhost;

import java.io.Serializable;
import java.util.List;

/**
 * A wireless output module of an alarm hub: device number, serial number, online state (1 = offline is shown) and its relays.
 */
public class WirelessOutputInfo implements Serializable {

    private int devId;
    private String serialNo;
    private int online;
    private List<RelayInfo> relayInfoList;

    public int getDevId() {
        return devId;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public int getOnline() {
        return online;
    }

    public List<RelayInfo> getRelayInfoList() {
        return relayInfoList;
    }
}
