/*
 * Moves a door-station call record between Android components through a Parcel and turns its
 * linked alarms into the app's alarm model when asked. The Parcel constructor and writeToParcel
 * handle the fields in the same fixed order. relationAlarms passes through Parceler's Parcels.wrap
 * and unwrap because FilterAlarmInfo is a @Parcel class rather than a Parcelable.
 * getRelationAlarmExs converts the linked alarms through MessageUtils once and keeps the result in
 * a field that is never written to the parcel, so a copy rebuilt from a parcel converts them
 * again.
 */
package com.hikvision.hikconnect.sdk.pre.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx;
import com.hikvision.hikconnect.sdk.util.MessageUtils;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

/**
 * One call from a door station as the calling list and detail endpoints send it. callingStatus 2
 * means answered; msgStatus 0 unread, 1 read, 2 deleted. relationAlarms are the alarms linked to
 * the call. isOpen is the list's expanded state and is not sent by the server.
 */
public class CallingInfo implements Parcelable {
    private String callingId;
    private String deviceSerial;
    private int channelNo;
    private String callingTime;
    private int callingStatus;
    private int msgStatus;
    private String picUrl;
    private int crypt;
    private String checksum;
    private String customInfo;
    private String hanlder;
    public List<FilterAlarmInfo> relationAlarms;
    private transient List<AlarmLogInfoEx> relationAlarmExs;
    /**
     * Although marked transient, isOpen is written by writeToParcel, so the expanded state
     * survives being passed through a Parcel.
     */
    private transient boolean isOpen;

    public CallingInfo() {
    }

    protected CallingInfo(Parcel in) {
        callingId = in.readString();
        deviceSerial = in.readString();
        channelNo = in.readInt();
        callingTime = in.readString();
        callingStatus = in.readInt();
        msgStatus = in.readInt();
        picUrl = in.readString();
        crypt = in.readInt();
        checksum = in.readString();
        customInfo = in.readString();
        hanlder = in.readString();
        // This is read after hanlder and before the isOpen byte, matching writeToParcel. This
        // class's loader is passed so that the wrapper class generated by Parceler can be found.
        relationAlarms = Parcels.unwrap(in.readParcelable(CallingInfo.class.getClassLoader()));
        // The boolean travels as one byte: writeToParcel writes 1 or 0, and any non-zero byte
        // reads back as true.
        isOpen = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callingId);
        dest.writeString(deviceSerial);
        dest.writeInt(channelNo);
        dest.writeString(callingTime);
        dest.writeInt(callingStatus);
        dest.writeInt(msgStatus);
        dest.writeString(picUrl);
        dest.writeInt(crypt);
        dest.writeString(checksum);
        dest.writeString(customInfo);
        dest.writeString(hanlder);
        dest.writeParcelable(Parcels.wrap(relationAlarms), flags);
        dest.writeByte((byte) (isOpen ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CallingInfo> CREATOR = new Creator<CallingInfo>() {
        @Override
        public CallingInfo createFromParcel(Parcel in) {
            return new CallingInfo(in);
        }

        @Override
        public CallingInfo[] newArray(int size) {
            return new CallingInfo[size];
        }
    };

    public String getCallingId() {
        return callingId;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public String getCallingTime() {
        return callingTime;
    }

    public int getCallingStatus() {
        return callingStatus;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getCrypt() {
        return crypt;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    /** The person who answered the call. */
    public String getHanlder() {
        return hanlder;
    }

    /**
     * relationAlarms converted to the app's alarm messages, built on the first call and kept;
     * null when the call has no linked alarms.
     */
    public List<AlarmLogInfoEx> getRelationAlarmExs() {
        // Converts only when nothing is cached and the list has entries. A null or empty
        // relationAlarms leaves the cache null, so the method returns null and checks again on the
        // next call. For example, two linked alarms give a two-item list on the first call, and
        // later calls return that same list even if relationAlarms changes afterwards.
        if (relationAlarmExs == null && relationAlarms != null && !relationAlarms.isEmpty()) {
            List<AlarmLogInfoEx> list = new ArrayList<>();
            for (FilterAlarmInfo info : relationAlarms) {
                list.add(MessageUtils.convertFilterAlarmInfo(info));
            }
            relationAlarmExs = list;
        }
        return relationAlarmExs;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }
}
