package com.hikvision.hikconnect.sdk.pre.model.device.entracedoor;

/**
 * One event of a door's event log.
 */
public class DoorAlarmDataInfo {

    public String cardNo;

    public int logMajor;

    public int logMinor;

    /** Local time, yyyy-MM-dd HH:mm:ss. */
    public String logTime;

    public String getLogTime() {
        return logTime;
    }

    public int getLogMajor() {
        return logMajor;
    }

    public int getLogMinor() {
        return logMinor;
    }
}
