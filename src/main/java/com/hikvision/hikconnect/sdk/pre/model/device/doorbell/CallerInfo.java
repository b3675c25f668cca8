/*
 * Holds the details of one call from a doorbell or intercom device as a serializable record: where
 * the caller sits (building, floor, zone, unit), which device it is, its lock count, the alarm
 * time, a call id and a call status. Every field except alarmOccurTime is public, so it can be
 * read or written either directly or through its getter and setter, and both routes reach the same
 * state.
 */
package com.hikvision.hikconnect.sdk.pre.model.device.doorbell;

import java.io.Serializable;

/**
 * 设备呼叫信息
 */

public class CallerInfo implements Serializable {

    /**
     * These constants are the expected values of status, but the setter accepts any string and
     * nothing here checks it against them.
     */
    public static final  String CALL_STATUS_IDLE = "idle";
    public static final String CALL_STATUS_RING = "ring";
    public static final String CALL_STATUS_ON_CALL = "onCall";

    public int buildingNo;
    public int floorNo;
    public int zoneNo;
    public int unitNo;
    public int devNo;
    public int devType;
    /**
     * Starts at -1 rather than 0, so a lock count that was never set differs from a real count of
     * zero.
     */
    public int lockNum = -1;
    /**
     * The string fields start as empty strings rather than null, although their setters still
     * accept null.
     */
    private String alarmOccurTime="";
    public String callId ="";
    public String status = "";

    public int getBuildingNo() {
        return buildingNo;
    }

    public void setBuildingNo(int buildingNo) {
        this.buildingNo = buildingNo;
    }

    public int getFloorNo() {
        return floorNo;
    }

    public void setFloorNo(int floorNo) {
        this.floorNo = floorNo;
    }

    public int getZoneNo() {
        return zoneNo;
    }

    public void setZoneNo(int zoneNo) {
        this.zoneNo = zoneNo;
    }

    public int getUnitNo() {
        return unitNo;
    }

    public void setUnitNo(int unitNo) {
        this.unitNo = unitNo;
    }

    public int getDevNo() {
        return devNo;
    }

    public void setDevNo(int devNo) {
        this.devNo = devNo;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public int getLockNum() {
        return lockNum;
    }

    public void setLockNum(int lockNum) {
        this.lockNum = lockNum;
    }

    public String getAlarmOccurTime() {
        return alarmOccurTime;
    }

    public void setAlarmOccurTime(String alarmOccurTime) {
        this.alarmOccurTime = alarmOccurTime;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
