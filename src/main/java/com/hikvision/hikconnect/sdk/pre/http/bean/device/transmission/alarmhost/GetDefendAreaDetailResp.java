/*
 * Carries one zone's details from an alarm hub. Only errCode is a public field; the rest are
 * private and read through getters. Zone type, detector serial number, bypass flag and wireless
 * flag have getters only, while name, detector type, delays, bypass status and linked camera also
 * have setters.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * An alarm hub's answer, passed through the cloud, with the details of one zone; errCode 0 means
 * success.
 */
public class GetDefendAreaDetailResp {

    public int errCode;

    private String zoneName;
    private String zoneType;
    private String detectorType;
    private String detecSerialNum;
    /**
     * These are the zone's entry and exit delays, the values that SetInDelayTimeReq and
     * SetOutDelayTimeReq set in seconds.
     */
    private int inDelay;
    private int outDelay;
    private int bypassFlag;
    private int bypassStatus;
    private int wirelessFlag;
    /**
     * The linked camera and its channel, the pair that AddDefendIpcReq sends as chanSerialNum and
     * chanIdx.
     */
    private String chanSerialNum;
    private int linkChanIdx;

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getZoneType() {
        return zoneType;
    }

    public String getDetectorType() {
        return detectorType;
    }

    public void setDetectorType(String detectorType) {
        this.detectorType = detectorType;
    }

    public String getDetecSerialNum() {
        return detecSerialNum;
    }

    public int getInDelay() {
        return inDelay;
    }

    public void setInDelay(int inDelay) {
        this.inDelay = inDelay;
    }

    public int getOutDelay() {
        return outDelay;
    }

    public void setOutDelay(int outDelay) {
        this.outDelay = outDelay;
    }

    public int getBypassFlag() {
        return bypassFlag;
    }

    public int getBypassStatus() {
        return bypassStatus;
    }

    public void setBypassStatus(int bypassStatus) {
        this.bypassStatus = bypassStatus;
    }

    public int getWirelessFlag() {
        return wirelessFlag;
    }

    public String getChanSerialNum() {
        return chanSerialNum;
    }

    public void setChanSerialNum(String chanSerialNum) {
        this.chanSerialNum = chanSerialNum;
    }

    public int getLinkChanIdx() {
        return linkChanIdx;
    }

    public void setLinkChanIdx(int linkChanIdx) {
        this.linkChanIdx = linkChanIdx;
    }
}
