/*
 * Gathers the wireless peripherals of one alarm hub into four lists by kind: keyfobs, output
 * modules, repeaters and sirens. There is no logic; each setter keeps the list reference it is
 * given and each getter returns that same reference. A list that was never set stays null, so
 * callers must check before iterating.
 */
package com.hikvision.hikconnect.sdk.pre.model.device.alarmhost;

import java.util.List;

/**
 * The wireless peripherals of one alarm hub, as its command 1025 lists them.
 */
public class WirelessInfo {

    /**
     * Like the other three lists, this one is null until its setter is called; nothing here
     * substitutes an empty list.
     */
    private List<RemoteControlInfo> remoteControlInfoList;
    private List<WirelessOutputInfo> wirelessOutputInfoList;
    private List<WirelessRepeaterInfo> wirelessRepeaterInfoList;
    private List<WirelessSirenInfo> wirelessSirenInfoList;

    public List<RemoteControlInfo> getRemoteControlInfoList() {
        return remoteControlInfoList;
    }

    /**
     * Stores the caller's list as given, so changes the caller makes to it later show through the
     * getter.
     */
    public void setRemoteControlInfoList(List<RemoteControlInfo> remoteControlInfoList) {
        this.remoteControlInfoList = remoteControlInfoList;
    }

    public List<WirelessOutputInfo> getWirelessOutputInfoList() {
        return wirelessOutputInfoList;
    }

    public void setWirelessOutputInfoList(List<WirelessOutputInfo> wirelessOutputInfoList) {
        this.wirelessOutputInfoList = wirelessOutputInfoList;
    }

    public List<WirelessRepeaterInfo> getWirelessRepeaterInfoList() {
        return wirelessRepeaterInfoList;
    }

    public void setWirelessRepeaterInfoList(List<WirelessRepeaterInfo> wirelessRepeaterInfoList) {
        this.wirelessRepeaterInfoList = wirelessRepeaterInfoList;
    }

    public List<WirelessSirenInfo> getWirelessSirenInfoList() {
        return wirelessSirenInfoList;
    }

    public void setWirelessSirenInfoList(List<WirelessSirenInfo> wirelessSirenInfoList) {
        this.wirelessSirenInfoList = wirelessSirenInfoList;
    }
}
