/*
 * Extends the alarm message with picture, owner, state and camera-event data, and can fan one
 * multi-picture event out into one entry per picture id. splitByIds makes those entries by copying
 * display fields from this instance and numbering them 1 to N. getLocalPicPath looks for a
 * downloaded picture under a configured directory and remembers the path once the file is found.
 * Parcelling adds only a few fields of its own after the parent's data.
 */
package com.hikvision.hikconnect.sdk.alarm;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.evbeza.bean.PyroIPCInfo;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlarmLogInfoEx extends AlarmLogInfo {

    // 图片地址
    public String picUrl = null;
    // 所属者
    public String ownerName;
    // 多图片事件拆分后的索引
    private int index;
    // 多图片事件拆分的总数
    private int totalCount;
    // 图片保存地址
    private String picturePath;
    // 唯一标识
    public String pyroId;
    // 是否被选中
    public boolean selected;
    /**
     * Defaults to true and is the first extra value written after the parent's parcel data.
     */
    private boolean visible = true;
    int version = 1;
    /** 消息状态 */
    int state = 0;
    // 数据类型
    int sourceType;
    // IPC信息
    public PyroIPCInfo ipcInfo;
    public int priority = 0;
    public int offset = 0;
    String startRaw;
    String endRaw;
    // 视频开始时间
    public String startTime;
    // 视频结束时间
    public String endTime;



    public AlarmLogInfoEx() {
        super();
    }

    /**
     * Reads the parent's data first, then this class's fields in the order writeToParcel writes
     * them. index, totalCount, pyroId, ownerName, selected, expanded and the start/end times are
     * not parcelled and keep their defaults.
     */
    protected AlarmLogInfoEx(Parcel in) {
        super(in);
        visible = in.readByte() != 0;
        version = in.readInt();
        messageType = in.readInt();
        state = in.readInt();
        sourceType = in.readInt();
        picUrl = in.readString();
        ipcInfo = in.readParcelable(PyroIPCInfo.class.getClassLoader());
    }

    public final String getPicUrl() {
        return picUrl;
    }

    public final void setOwnerName(String str){
        ownerName = str;
    }
    private boolean expanded = false;

    public final boolean isExpanded() {
        return expanded;
    }

    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeInt(version);
        dest.writeInt(messageType);
        dest.writeInt(state);
        dest.writeInt(sourceType);
        dest.writeString(picUrl);
        dest.writeParcelable(ipcInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static class SubType {
    }

    /**
     * Returns an empty list when there is no camera info or id list. Otherwise it makes one entry
     * per id, with index running from 1 to the id count and totalCount set to that count on each
     * entry.
     */
    public final List<AlarmLogInfoEx> splitByIds() {
        List<AlarmLogInfoEx> infoes = new ArrayList<AlarmLogInfoEx>();
        if (ipcInfo == null || ipcInfo.ids == null)
            return infoes;

        // Converts start and end from "dd/MM/yy HH:mm:ss" to "yyyy-MM-dd HH:mm:ss". If either
        // fails to parse, both times stay null for that entry because they are assigned only after
        // both parses succeed.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < ipcInfo.ids.size(); i++) {
            AlarmLogInfoEx info = new AlarmLogInfoEx();
            info.totalCount = ipcInfo.ids.size();
            info.pyroId = ipcInfo.ids.get(i).id;
            try {
                Date stime = format.parse(ipcInfo.s);
                Date etime = format.parse(ipcInfo.e);
                info.startTime = format2.format(stime);
                info.endTime = format2.format(etime);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            info.index = i + 1;
            info.picUrl = picUrl;
            info.deviceName = deviceName;
            info.detail = detail;
            info.time = time;
            info.messageType = messageType;
            info.readState = readState;
            info.thumbUrl = thumbUrl;
            // Builds the description on this instance once for each entry, so any type-10 updates
            // to serialNum and channelNo land on this object, not on the new entries.
            info.description = buildDescription();
            info.setAlarmTypeId(alarmTypeId);
            info.ownerName = ownerName;
            info.alarmId = alarmId;
            infoes.add(info);

        }
        return infoes;
    }

    /**
     * A found path is cached and returned directly on later calls. A miss is not cached, so each
     * later call checks the file again.
     */
    public final String getLocalPicPath() {
        if (picturePath != null) {
            return picturePath;
        }
        String picDir = CommonVariables.pirCamVideoPath.get();
        if (TextUtils.isEmpty(picDir)) {
            return null;
        }
        // The name is "<alarmId>_<deviceName>_<time>.jpg" with colons and spaces removed from
        // time, so "10:20:30" becomes "102030". time must not be null here.
        String picPath = picDir + File.separator + alarmId + "_" + deviceName + "_" + time.replace(":", "").replace(" ", "") + ".jpg";
        if (new File(picPath).exists()) {
            picturePath = picPath;
            return picturePath;
        }
        return null;
    }


    public static final Parcelable.Creator<AlarmLogInfoEx> CREATOR = new Parcelable.Creator<AlarmLogInfoEx>() {
        @Override
        public AlarmLogInfoEx createFromParcel(Parcel in) {
            return new AlarmLogInfoEx(in);
        }

        @Override
        public AlarmLogInfoEx[] newArray(int size) {
            return new AlarmLogInfoEx[size];
        }
    };
}
