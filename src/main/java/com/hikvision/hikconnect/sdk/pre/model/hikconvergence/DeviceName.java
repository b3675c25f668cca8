/*
 * Parcelable pair of a device serial and a device name, carried in FlowGroupInfo's device list.
 * Since no other constructor is declared, instances are built only from a Parcel.
 */
package com.hikvision.hikconnect.sdk.pre.model.hikconvergence;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceName implements Parcelable {
    private String deviceSerial;

    private String deviceName;

    /**
     * Reads the two strings in the order writeToParcel writes them. Swapping either side would
     * exchange the serial and the name.
     */
    protected DeviceName(Parcel in) {
        deviceSerial = in.readString();
        deviceName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSerial);
        dest.writeString(deviceName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild a DeviceName, including for each
     * element of FlowGroupInfo's typed list.
     */
    public static final Creator<DeviceName> CREATOR = new Creator<DeviceName>() {
        @Override
        public DeviceName createFromParcel(Parcel in) {
            return new DeviceName(in);
        }

        @Override
        public DeviceName[] newArray(int size) {
            return new DeviceName[size];
        }
    };

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
