/*
 * Describes one safe-mode plan entry: an enable flag, weekdays, time, mode and index. The
 * @Serializable annotations map each field to a key of the same name, and Parcelable lets the plan
 * be passed between Android components. The Parcel format is positional. writeToParcel writes the
 * enable byte, weekdays, time, mode and index in that order, and the Parcel constructor reads them
 * back in the same order, so a change to one must be made to the other.
 */
package com.hikvision.hikconnect.sdk.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.hikvision.hikconnect.sdk.restful.annotation.Serializable;

/**
 * 设备撤防模式计划
 */
@Serializable
public class DeviceSafeModePlan implements Parcelable, Cloneable {

    /**
     * A plan built with the no-argument constructor is enabled by default.
     */
    @Serializable(value = "enable")
    private boolean enable = true;

    @Serializable(value = "weekdays")
    private String weekdays;

    @Serializable(value = "time")
    private String time;

    @Serializable(value = "mode")
    private String mode;

    @Serializable(value = "index")
    private int index;


    public DeviceSafeModePlan() {

    }

    protected DeviceSafeModePlan(Parcel in) {
        // Any nonzero byte reads back as true, which matches the 1 or 0 that writeToParcel writes.
        enable = in.readByte() != 0;
        weekdays = in.readString();
        time = in.readString();
        mode = in.readString();
        index = in.readInt();
    }

    public static final Creator<DeviceSafeModePlan> CREATOR = new Creator<DeviceSafeModePlan>() {
        @Override
        public DeviceSafeModePlan createFromParcel(Parcel in) {
            return new DeviceSafeModePlan(in);
        }

        @Override
        public DeviceSafeModePlan[] newArray(int size) {
            return new DeviceSafeModePlan[size];
        }
    };


    /**
     * Makes a shallow copy: the String fields are shared, not duplicated. Because the class
     * implements Cloneable, super.clone does not throw here, so the catch is not reached in
     * practice.
     */
    private DeviceSafeModePlan copy() {
        DeviceSafeModePlan o = null;
        try {
            o = (DeviceSafeModePlan)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the plan contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeString(weekdays);
        dest.writeString(time);
        dest.writeString(mode);
        dest.writeInt(index);
    }
}
