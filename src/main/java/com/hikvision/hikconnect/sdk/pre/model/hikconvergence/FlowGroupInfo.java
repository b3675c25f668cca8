/*
 * Parcelable group record with an id, a name, an enable flag and a list of DeviceName entries.
 * Only the device list has a setter, and the only constructor reads from a Parcel.
 */
package com.hikvision.hikconnect.sdk.pre.model.hikconvergence;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FlowGroupInfo implements Parcelable {

    private String groupId;

    private String groupName;

    private boolean enable;

    private List<DeviceName> devices;

    /**
     * The field order here must match writeToParcel: two strings, a byte for enable, then the
     * typed device list rebuilt with DeviceName.CREATOR.
     */
    protected FlowGroupInfo(Parcel in) {
        groupId = in.readString();
        groupName = in.readString();
        enable = in.readByte() != 0;
        devices = in.createTypedArrayList(DeviceName.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(groupName);
        // enable travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeTypedList(devices);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FlowGroupInfo> CREATOR = new Creator<FlowGroupInfo>() {
        @Override
        public FlowGroupInfo createFromParcel(Parcel in) {
            return new FlowGroupInfo(in);
        }

        @Override
        public FlowGroupInfo[] newArray(int size) {
            return new FlowGroupInfo[size];
        }
    };

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isEnable() {
        return enable;
    }

    public List<DeviceName> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceName> devices) {
        this.devices = devices;
    }
}
