/*
 * Holds one zone's state, passed as a Parcelable inside SubSystemInfo's zone list through CREATOR.
 * The Parcel constructor and writeToParcel must agree on the same order: int, string, three ints,
 * string, int. Only the name, arming state and camera link have setters, so the zone number, alarm
 * and power state stay as they were built or read.
 */
package com.hikvision.hikconnect.sdk.pre.model.device.alarmhost;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * State of one zone of an alarm hub subsystem: its number and name, arming (zoneGuardType 1 armed,
 * 0 disarmed), alarm and power state, and the camera channel linked to it (chanSerialNo, chanIdx;
 * null and -1 once the link is removed).
 */
public class ZoneStatus implements Parcelable {

    private int zoneIdx;
    private String zoneName;
    private int zoneGuardType;
    private int zoneAlarm;
    private int zonePower;
    private String chanSerialNo;
    private int chanIdx;

    /**
     * All ints start at 0 and both strings at null until set.
     */
    public ZoneStatus() {
    }

    /**
     * Reading in any other order than writeToParcel would put values in the wrong fields, such as
     * the zone name landing in the camera serial.
     */
    protected ZoneStatus(Parcel in) {
        zoneIdx = in.readInt();
        zoneName = in.readString();
        zoneGuardType = in.readInt();
        zoneAlarm = in.readInt();
        zonePower = in.readInt();
        chanSerialNo = in.readString();
        chanIdx = in.readInt();
    }

    /**
     * Android needs this static CREATOR to rebuild zones from a parcel, both one at a time and
     * inside SubSystemInfo's typed list.
     */
    public static final Creator<ZoneStatus> CREATOR = new Creator<ZoneStatus>() {
        @Override
        public ZoneStatus createFromParcel(Parcel in) {
            return new ZoneStatus(in);
        }

        @Override
        public ZoneStatus[] newArray(int size) {
            return new ZoneStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(zoneIdx);
        dest.writeString(zoneName);
        dest.writeInt(zoneGuardType);
        dest.writeInt(zoneAlarm);
        dest.writeInt(zonePower);
        // writeString accepts null, so an unlinked zone's null serial comes back null after the
        // round trip.
        dest.writeString(chanSerialNo);
        dest.writeInt(chanIdx);
    }

    public int getZoneIdx() {
        return zoneIdx;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public int getZoneGuardType() {
        return zoneGuardType;
    }

    public void setZoneGuardType(int zoneGuardType) {
        this.zoneGuardType = zoneGuardType;
    }

    public int getZoneAlarm() {
        return zoneAlarm;
    }

    public int getZonePower() {
        return zonePower;
    }

    public String getChanSerialNo() {
        return chanSerialNo;
    }

    public void setChanSerialNo(String chanSerialNo) {
        this.chanSerialNo = chanSerialNo;
    }

    public int getChanIdx() {
        return chanIdx;
    }

    public void setChanIdx(int chanIdx) {
        this.chanIdx = chanIdx;
    }
}
