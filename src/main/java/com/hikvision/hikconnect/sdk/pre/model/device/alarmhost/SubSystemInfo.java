/*
 * Holds one partition of an alarm hub and its zones, passed between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must handle the same fields in the same
 * order, and the zones are nested through ZoneStatus's own CREATOR. The setters change the object
 * in place, and the zone list is kept as the reference the caller gave.
 */
package com.hikvision.hikconnect.sdk.pre.model.device.alarmhost;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One subsystem (partition) of an alarm hub.
 */
public class SubSystemInfo implements Parcelable {

    /**
     * subsysIdx is public, so callers can read or write it directly as well as through its getter
     * and setter.
     */
    public int subsysIdx;
    private int enableType;
    private int guardType;
    private int zoneAddEnable;
    private int singleZoneEnable;
    private int extDevEnable;
    private boolean supportDelay;
    private int inDelayTime;
    private int outDelayTime;
    private int maxDelayTime;
    private boolean processSubSystem;
    private String subSystemName;
    private List<ZoneStatus> zoneStatusList;

    public SubSystemInfo() {
    }

    /**
     * Reads six ints, a byte, three ints, a byte, a string and a typed list, mirroring
     * writeToParcel; a field added to one side must go at the same position in the other, or every
     * later value is read into the wrong field.
     */
    protected SubSystemInfo(Parcel in) {
        subsysIdx = in.readInt();
        enableType = in.readInt();
        guardType = in.readInt();
        zoneAddEnable = in.readInt();
        singleZoneEnable = in.readInt();
        extDevEnable = in.readInt();
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        supportDelay = in.readByte() != 0;
        inDelayTime = in.readInt();
        outDelayTime = in.readInt();
        maxDelayTime = in.readInt();
        processSubSystem = in.readByte() != 0;
        subSystemName = in.readString();
        // Each zone is rebuilt through ZoneStatus.CREATOR into a new list; a list written as null
        // comes back null rather than empty.
        zoneStatusList = in.createTypedArrayList(ZoneStatus.CREATOR);
    }

    /**
     * Android needs this static CREATOR to rebuild a SubSystemInfo, or an array of them, from a
     * parcel.
     */
    public static final Creator<SubSystemInfo> CREATOR = new Creator<SubSystemInfo>() {
        @Override
        public SubSystemInfo createFromParcel(Parcel in) {
            return new SubSystemInfo(in);
        }

        @Override
        public SubSystemInfo[] newArray(int size) {
            return new SubSystemInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(subsysIdx);
        dest.writeInt(enableType);
        dest.writeInt(guardType);
        dest.writeInt(zoneAddEnable);
        dest.writeInt(singleZoneEnable);
        dest.writeInt(extDevEnable);
        // The boolean goes out as one byte, 1 for true and 0 for false, since the constructor
        // reads it back with readByte.
        dest.writeByte((byte) (supportDelay ? 1 : 0));
        dest.writeInt(inDelayTime);
        dest.writeInt(outDelayTime);
        dest.writeInt(maxDelayTime);
        dest.writeByte((byte) (processSubSystem ? 1 : 0));
        // A null name is allowed and comes back null.
        dest.writeString(subSystemName);
        // The list is written as its size followed by each ZoneStatus's own writeToParcel output,
        // or as a null marker when the list is null.
        dest.writeTypedList(zoneStatusList);
    }

    public int getSubsysIdx() {
        return subsysIdx;
    }

    public void setSubsysIdx(int subsysIdx) {
        this.subsysIdx = subsysIdx;
    }

    public int getEnableType() {
        return enableType;
    }

    public void setEnableType(int enableType) {
        this.enableType = enableType;
    }

    public int getGuardType() {
        return guardType;
    }

    public void setGuardType(int guardType) {
        this.guardType = guardType;
    }

    public int getZoneAddEnable() {
        return zoneAddEnable;
    }

    public void setZoneAddEnable(int zoneAddEnable) {
        this.zoneAddEnable = zoneAddEnable;
    }

    public int getSingleZoneEnable() {
        return singleZoneEnable;
    }

    public void setSingleZoneEnable(int singleZoneEnable) {
        this.singleZoneEnable = singleZoneEnable;
    }

    public int getExtDevEnable() {
        return extDevEnable;
    }

    public void setExtDevEnable(int extDevEnable) {
        this.extDevEnable = extDevEnable;
    }

    public boolean isSupportDelay() {
        return supportDelay;
    }

    public void setSupportDelay(boolean supportDelay) {
        this.supportDelay = supportDelay;
    }

    public int getInDelayTime() {
        return inDelayTime;
    }

    public void setInDelayTime(int inDelayTime) {
        this.inDelayTime = inDelayTime;
    }

    public int getOutDelayTime() {
        return outDelayTime;
    }

    public void setOutDelayTime(int outDelayTime) {
        this.outDelayTime = outDelayTime;
    }

    public int getMaxDelayTime() {
        return maxDelayTime;
    }

    public void setMaxDelayTime(int maxDelayTime) {
        this.maxDelayTime = maxDelayTime;
    }

    public boolean isProcessSubSystem() {
        return processSubSystem;
    }

    public void setProcessSubSystem(boolean processSubSystem) {
        this.processSubSystem = processSubSystem;
    }

    public String getSubSystemName() {
        return subSystemName;
    }

    public void setSubSystemName(String subSystemName) {
        this.subSystemName = subSystemName;
    }

    /**
     * The stored list itself is returned, not a copy, so changes made through it change this
     * object.
     */
    public List<ZoneStatus> getZoneStatusList() {
        return zoneStatusList;
    }

    public void setZoneStatusList(List<ZoneStatus> zoneStatusList) {
        this.zoneStatusList = zoneStatusList;
    }
}
