/*
 * Holds the outcome of a camera link operation: the camera serial, channel number, link type and
 * result code.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

public class LinkIpcEvent {
    String serialNumber;
    int channelNo;
    int linkType;
    int result;

    public LinkIpcEvent(String serialNumber, int channelNo, int linkType, int result) {
        this.serialNumber = serialNumber;
        this.channelNo = channelNo;
        this.linkType = linkType;
        this.result = result;
    }
}
