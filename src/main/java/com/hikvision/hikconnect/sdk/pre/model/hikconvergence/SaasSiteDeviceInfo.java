/*
 * Moves a site record and its device list between Android components through a Parcel. The Parcel
 * constructor and writeToParcel handle six fields in one fixed order: four strings, then the typed
 * device list, then deviceNames. CREATOR calls that constructor to rebuild an instance. groupName
 * and deviceNames are the only fields with setters, so they are the only ones that can change
 * after the object is built.
 */
package com.hikvision.hikconnect.sdk.pre.model.hikconvergence;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A site (group) of the SaaS platform and its devices. Subclasses write their own fields to a
 * parcel after these.
 */
public class SaasSiteDeviceInfo implements Parcelable {
    private String id;
    private String groupId;
    private String groupName;
    private String describe;
    private List<DevicesEntity> devices;
    /**
     * The names of the devices, comma separated, as shown.
     */
    private String deviceNames;

    public SaasSiteDeviceInfo() {
    }

    /**
     * The read order must mirror writeToParcel exactly; if one field moves, every value after it
     * is read from the wrong slot.
     */
    protected SaasSiteDeviceInfo(Parcel in) {
        id = in.readString();
        groupId = in.readString();
        groupName = in.readString();
        describe = in.readString();
        // createTypedArrayList uses DevicesEntity.CREATOR, so each device must have been written
        // by writeTypedList through DevicesEntity's own writeToParcel; a list written as null
        // comes back null.
        devices = in.createTypedArrayList(DevicesEntity.CREATOR);
        deviceNames = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeString(describe);
        dest.writeTypedList(devices);
        dest.writeString(deviceNames);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SaasSiteDeviceInfo> CREATOR = new Creator<SaasSiteDeviceInfo>() {
        @Override
        public SaasSiteDeviceInfo createFromParcel(Parcel in) {
            return new SaasSiteDeviceInfo(in);
        }

        @Override
        public SaasSiteDeviceInfo[] newArray(int size) {
            return new SaasSiteDeviceInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDescribe() {
        return describe;
    }

    public List<DevicesEntity> getDevices() {
        return devices;
    }

    public String getDeviceNames() {
        return deviceNames;
    }

    public void setDeviceNames(String deviceNames) {
        this.deviceNames = deviceNames;
    }
}
