/*
 * Holds one alarm message as plain public fields, can be passed between Android components as a
 * Parcelable, and converts to and from AlarmLogInfoEx so it can travel through the shared
 * alarm-log code. The conversion reuses unrelated AlarmLogInfoEx fields as carriers: msgId goes
 * into picUrl and alarmId, eventDetail into thumbUrl, deviceName into description and sound into
 * ownerName. convertFromAlarm reads back from deviceName, time, readState, thumbUrl, alarmTypeId,
 * ownerName, ipcInfo and alarmId, and reads the name through buildDescription rather than
 * description. writeToParcel and the Parcel constructor must keep the same field order; showDetail
 * is outside the parcel, so a rebuilt copy has it false.
 */
package com.hikvision.hikconnect.sdk.evbeza.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;

/**
 * Fields are public and also have accessors, so callers may use either; neither path validates
 * values.
 */
public class PyroMsgInfo implements Parcelable {

    /**
     * id : 0
     * userName : string
     * deviceName : string
     * panelId : string
     * time : string
     * eventDetail : string
     * isRead : 0
     * areaName : string
     * inputName : string
     * alarmType:报警类型
     */

    public boolean showDetail;
    public int id;
    public String userName;
    public String deviceName;
    public String panelId;
    public String time;
    public String eventDetail;
    /**
     * Passed to and from AlarmLogInfoEx.readState unchanged.
     */
    public int isRead;
    public String areaName;
    public String inputName;
    /**
     * Passed to AlarmLogInfoEx through setAlarmTypeId and read back from alarmTypeId.
     */
    public int alarmType;

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    /**
     * Carried through AlarmLogInfoEx.ownerName when converting in either direction.
     */
    public String sound;            //背景音
    /**
     * Stored in AlarmLogInfoEx as its decimal string, e.g. 42 becomes "42", and parsed back by
     * convertFromAlarm.
     */
    public long msgId;
    public PyroIPCInfo ipcInfo;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPanelId() {
        return panelId;
    }

    public void setPanelId(String panelId) {
        this.panelId = panelId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEventDetail() {
        return eventDetail;
    }

    public void setEventDetail(String eventDetail) {
        this.eventDetail = eventDetail;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getInputName() {
        return inputName;
    }

    public void setInputName(String inputName) {
        this.inputName = inputName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    /**
     * Builds a new AlarmLogInfoEx on each call; id, userName, areaName and inputName are not
     * copied into it.
     */
    public AlarmLogInfoEx convertAlarmInfo() {
        AlarmLogInfoEx info = new AlarmLogInfoEx();
        info.picUrl = String.valueOf(msgId);
        info.deviceName = panelId;
        // The same time string fills both detail and time.
        info.detail = time;
        info.time = time;
        // messageType is always set to the fixed value 5 for these messages.
        info.messageType = 5;
        info.readState = isRead;
        info.thumbUrl = eventDetail;
        info.description = deviceName;
        info.setAlarmTypeId(alarmType);
        info.ownerName = sound;
        info.alarmId = String.valueOf(msgId);
        info.ipcInfo = ipcInfo;
        return info;
    }

    /**
     * Overwrites this object's fields in place; id, areaName and inputName keep whatever they held
     * before.
     */
    public void convertFromAlarm(AlarmLogInfoEx info){
        panelId = info.deviceName;
        time = info.time;
        isRead = info.readState;
        // The name comes from buildDescription, not from the description field that
        // convertAlarmInfo writes.
        deviceName = info.buildDescription();
        AccountManager accountManager = AccountManager.INSTANCE;
        UserInfo userInfo = AccountManager.getUserInfo();
        // The user name comes from the signed-in account rather than from the alarm; with no
        // account info it becomes an empty string.
        userName = userInfo != null ? userInfo.getFullLoginAccount() :"";
        eventDetail = info.thumbUrl;
        alarmType = info.alarmTypeId;
        sound = info.ownerName;
        ipcInfo = info.ipcInfo;
        // A numeric alarmId such as "123" sets msgId to 123; a non-numeric or null one throws
        // NumberFormatException, which is printed, and msgId keeps its earlier value.
        try {
            msgId = Long.valueOf(info.alarmId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public PyroMsgInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.userName);
        dest.writeString(this.deviceName);
        dest.writeString(this.panelId);
        dest.writeString(this.time);
        dest.writeString(this.eventDetail);
        dest.writeInt(this.isRead);
        dest.writeString(this.areaName);
        dest.writeString(this.inputName);
        dest.writeInt(this.alarmType);
        dest.writeString(this.sound);
        dest.writeLong(this.msgId);
        dest.writeParcelable(this.ipcInfo, flags);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any mismatch shifts every later
     * value.
     */
    protected PyroMsgInfo(Parcel in) {
        this.id = in.readInt();
        this.userName = in.readString();
        this.deviceName = in.readString();
        this.panelId = in.readString();
        this.time = in.readString();
        this.eventDetail = in.readString();
        this.isRead = in.readInt();
        this.areaName = in.readString();
        this.inputName = in.readString();
        this.alarmType = in.readInt();
        this.sound = in.readString();
        this.msgId = in.readLong();
        // The PyroIPCInfo class loader lets the nested parcelable be rebuilt; a null ipcInfo
        // written by writeParcelable comes back as null.
        this.ipcInfo = in.readParcelable(PyroIPCInfo.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract to rebuild instances and arrays of this type from a
     * Parcel.
     */
    public static final Creator<PyroMsgInfo> CREATOR = new Creator<PyroMsgInfo>() {
        @Override
        public PyroMsgInfo createFromParcel(Parcel source) {
            return new PyroMsgInfo(source);
        }

        @Override
        public PyroMsgInfo[] newArray(int size) {
            return new PyroMsgInfo[size];
        }
    };
}
