/*
 * Alarm message model that travels between Android components as a Parcelable and adds alarm-host
 * details to its plain description. Host details arrive in two encoded strings: attrString as
 * "key=value|key=value" and rawData as "key=value=key=value". getAttrMap and getRawDataMap parse
 * these into maps, and buildDescription merges them to choose the extra text, which
 * AlarmFromInfoUtils builds for host type 10. Two instances are equal when their alarmId values
 * match, and copyFrom copies every field declared here from another instance.
 */
package com.hikvision.hikconnect.sdk.alarm;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.R;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * 报警消息对象
 */
public class AlarmLogInfo extends BaseMessageInfo {
    /** 报警ID */
    public String alarmId = "";
    /** 报警描述 */
    public String description = "";
    /** 设备名 */
    public String deviceName = "";
    /** 备注 */
    public String remark = "";
    /** 通道号 */
    public int channelNo = 0;
    /** 时间 */
    public String time = "";

    /**
     * Free-form detail text; copyFrom, the parcel round trip and AlarmLogInfoEx.splitByIds carry
     * it over.
     */
    public String detail = "";
    /** 报警类型ID */
    public int alarmTypeId = 0;
    /** 报警类型 */
    private AlarmType alarmType;
    /** 标题 */
    public String title = "";
    /** 报警内容 */
    public String alarmContent = "";
    /** 报警参数 */
    protected String paramList;
    /** 报警参数数组 */
    private String[] paramArray;
    /** 用户id */
    String ownerId = "";
    /** 用户id */
    String userId = "";
    /** 阅读状态 1已读 */
    public int readState = -1;
    /** 报警图片保存路径 */
    String picPath = "";
    /** 是否已经确认报警 */
    public boolean confirmed;
    /** 是否已发送请求 */
    public boolean sent;
    /** 报警图片url */
    public String imageUrl;
    /** 一个消息包含的图片数量 */
    public int imageCount;
    /** 缩略图地址*/
    public String thumbUrl;

    /** 组ID */
    public int groupId;
    /** 该条消息在组中的层次 */
    public int level;
    /** 报警主机防区号 */
    private int zoneNo = -1;
    /** 原始数据 */
    public String rawData;
    /** 属性串 */
    public String attrString;
    /** 原始消息源 */
    public AlarmLogInfoEx sourceInfo;
    /** 所有子消息 */
    public List<AlarmLogInfoEx> subItems;
    /** 主机消息的serialNum */
    public String serialNum;
    /** 消息分类 */
    int category = -1;
    // 详情文本
    String detailText = "";

    /**
     * Keeps alarmTypeId and the inherited subType in step. copyFrom and splitByIds set the type
     * through this method for that reason.
     */
    public final void setAlarmTypeId(int alarmTypeId) {
        this.alarmTypeId = alarmTypeId;
        subType = alarmTypeId;
    }

    public final String getAlarmId() {
        return alarmId;
    }

    public final String getTime() {
        return time;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * Splits paramList on ";" the first time it is called and keeps the array. For example
     * "a;b;;c" gives ["a","b","","c"], and an empty or null list gives a zero-length array, never
     * null.
     */
    public final String[] getParamArray() {
        if (paramArray == null) {
            if (!TextUtils.isEmpty(paramList)) {
                paramArray = paramList.split(";");
            } else {
                paramArray = new String[0];
            }
        }
        return paramArray;
    }

    public final void setParamList(String paramList) {
        this.paramList = paramList;
    }

    public final void markRead() {
        readState = 1;
    }

    public final int getReadState() {
        return readState;
    }

    public final String getDetail() {
        return detail;
    }

    public final boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor, so a subclass must supply its
     * own CREATOR or it unparcels as this type.
     */
    public static final Parcelable.Creator<AlarmLogInfo> CREATOR = new Parcelable.Creator<AlarmLogInfo>() {
        @Override
        public AlarmLogInfo createFromParcel(Parcel in) {
            return new AlarmLogInfo(in);
        }

        @Override
        public AlarmLogInfo[] newArray(int size) {
            return new AlarmLogInfo[size];
        }
    };

    public AlarmLogInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, after the superclass part. Any
     * field added, removed or reordered in one method must change in the other in the same way.
     */
    protected AlarmLogInfo(Parcel in) {
        super(in);
        alarmId = in.readString();
        description = in.readString();
        deviceName = in.readString();
        remark = in.readString();
        channelNo = in.readInt();
        detail = in.readString();
        alarmTypeId = in.readInt();
        int typeInt = in.readInt();
        // -1 stands for "not resolved yet"; any other value is an index into AlarmType.values().
        // Reordering the enum constants would therefore decode parcels to different types.
        alarmType = typeInt == -1 ? null : AlarmType.values()[typeInt];
        title = in.readString();
        alarmContent = in.readString();
        paramList = in.readString();
        // A null array written by writeStringArray comes back as null, and getParamArray then
        // splits paramList again on first use.
        paramArray = in.createStringArray();
        ownerId = in.readString();
        userId = in.readString();
        readState = in.readInt();
        picPath = in.readString();
        time = in.readString();
        sent = in.readByte() != 0;
        confirmed = in.readByte() != 0;
        imageUrl = in.readString();
        imageCount = in.readInt();
        thumbUrl = in.readString();
        sourceInfo = in.readParcelable(AlarmLogInfoEx.class.getClassLoader());
        subItems = in.createTypedArrayList(AlarmLogInfoEx.CREATOR);
        groupId = in.readInt();
        level = in.readInt();
        zoneNo = in.readInt();
        rawData = in.readString();
        attrString = in.readString();
        serialNum = in.readString();
        category = in.readInt();
        // attrMap is not parcelled; getAttrMap rebuilds it from attrString when it is first
        // needed.
        detailText = in.readString();
    }



    public final int getCategory() {
        return category;
    }

    public final String getAttrString() {
        return attrString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(alarmId);
        dest.writeString(description);
        dest.writeString(deviceName);
        dest.writeString(remark);
        dest.writeInt(channelNo);
        dest.writeString(detail);
        dest.writeInt(alarmTypeId);
        // Writes the enum ordinal, or -1 when getAlarmType has not resolved a type yet, to match
        // the read in the constructor.
        dest.writeInt(alarmType == null ? -1 : alarmType.ordinal());
        dest.writeString(title);
        dest.writeString(alarmContent);
        dest.writeString(paramList);
        dest.writeStringArray(paramArray);
        dest.writeString(ownerId);
        dest.writeString(userId);
        dest.writeInt(readState);
        dest.writeString(picPath);
        dest.writeString(time);
        dest.writeByte(sent ? (byte) 1 : (byte) 0);
        dest.writeByte(confirmed ? (byte) 1 : (byte) 0);
        dest.writeString(imageUrl);
        dest.writeInt(imageCount);
        dest.writeString(thumbUrl);
        dest.writeParcelable(sourceInfo, flags);
        dest.writeTypedList(subItems);
        dest.writeInt(groupId);
        dest.writeInt(level);
        dest.writeInt(zoneNo);
        dest.writeString(rawData);
        dest.writeString(attrString);
        dest.writeString(serialNum);
        dest.writeInt(category);
        dest.writeString(detailText);
    }

    /**
     * Returns the stored description, plus a host-alarm suffix when a Context is available and
     * hostAlarmType is a handled number. It works on a copy of the attribute map with the first
     * rawData pair added. Types 0, 1 and 2 are formatted inline here, and type 10 is delegated to
     * AlarmFromInfoUtils. For example, description "Alarm" with hostAlarmType 0, zoneName "Door"
     * and an unknown evttype gives "Alarm( <zone label> Door : <zone alarm label>)".
     */
    public final String buildDescription() {
        Map<String, String> fieldMap = new HashMap<>();
        for (String str : getAttrMap().keySet()) {
            fieldMap.put(str, getAttrMap().get(str));
        }
        if(!TextUtils.isEmpty(rawData)) {
            // Only the first pair is used here: "input=3" adds input→3, and "a=b=c=d" adds only
            // a→b. getRawDataMap keeps every pair.
            String[] rawDatas = rawData.split("=");
            if(rawDatas.length >= 2) {
                fieldMap.put(rawDatas[0], rawDatas[1]);
            }
        }

        String hostType = fieldMap.get("hostAlarmType");
        String eventStr = fieldMap.get("evttype");
        AlarmHostMsgType alarmHostMsgType = null;
        // The digits-only check makes a non-numeric evttype give no event type instead of
        // throwing.
        if(!TextUtils.isEmpty(eventStr) && isNumeric(eventStr)){
            alarmHostMsgType = AlarmHostMsgType.getType(Integer.valueOf(eventStr));
        }

        LocalInfo localInfo = LocalInfo.getInstance();
        Context context = localInfo.context;
        // Without hostAlarmType or an application Context, no host text can be built, so the plain
        // description is returned.
        if (TextUtils.isEmpty(hostType) || context == null) {
            return description;
        }
        String desc = description;

        // A non-numeric hostAlarmType, or a number other than 0, 1, 2 or 10, leaves the
        // description unchanged. A digit string too large for int makes parseInt throw.
        if(isNumeric(hostType)){
            int type = Integer.parseInt(hostType);
            if (type == 0) {
                desc += "( "
                        + context.getResources().getString(R.string.host_defend_area)
                        + " " + fieldMap.get("zoneName") + " : ";
                if (alarmHostMsgType != null) {
                    desc += context.getString(alarmHostMsgType.getResId());
                } else {
                    desc += context.getResources()
                            .getString(R.string.zone_alarm);
                }
                desc += ")";
            } else if (type == 1) {
                desc += "( "
                        + context.getResources().getString(
                        R.string.host_sub_system) + " "
                        + fieldMap.get("partitionNo") + " : ";
                if (alarmHostMsgType != null) {
                    desc += context.getString(alarmHostMsgType.getResId());
                } else {
                    desc += context.getResources().getString(
                            R.string.partition_alarm);
                }
                desc += ")";
            } else if (type == 2) {
                try {
                    // The camera label id is looked up by reflection in a separately named
                    // R$string class. If that class or field is missing, the catch block builds
                    // the same text with a literal "camera" label.
                    Class<?> clazz = Class.forName("com.elvoro.iVMS.R$string");
                    Field field = clazz.getDeclaredField("kCamera");
                    int id = (Integer) field.get(clazz);
                    desc += "( "
                            + context.getResources().getString(id)
                            + " " + fieldMap.get("chanNo") + " : ";
                    if (alarmHostMsgType != null) {
                        desc += context.getString(alarmHostMsgType.getResId());
                    } else {
                        desc += context.getResources().getString(
                                R.string.channel_alarm);
                    }
                    desc += ")";
                } catch (Exception e) {
                    desc += "( camera " + fieldMap.get("chanNo") + " : ";
                    if (alarmHostMsgType != null) {
                        desc += context.getString(alarmHostMsgType.getResId());
                    } else {
                        desc += context.getResources().getString(
                                R.string.channel_alarm);
                    }
                    desc += ")";
                    e.printStackTrace();
                }

            } else if (type == 10) {
                // Type 10 passes the merged map, and all rawData pairs as a separate map, to
                // AlarmFromInfoUtils. A null result adds nothing.
                String newDesc = AlarmFromInfoUtils.buildAlarmDescription(context, fieldMap, getRawDataMap());
                if (newDesc != null) {
                    desc += newDesc;
                }
                // Apart from building text, this branch also updates serialNum and channelNo on
                // the instance itself. chanNo must be numeric here or valueOf throws.
                serialNum = fieldMap.get("SerialNum");
                String chanNo = fieldMap.get("chanNo");
                if (!TextUtils.isEmpty(chanNo)) {
                    channelNo = Integer.valueOf(chanNo);
                }
            }
        }

        return desc;
    }

    /**
     * Parses attrString once and caches the map in attrMap. Segments without "=" are skipped, and
     * each key ends at the first "=", so "k=a=b" maps k to "a=b". A later duplicate key replaces
     * an earlier one.
     */
    public final Map<String, String> getAttrMap() {
        if (attrMap != null) {
            return attrMap;
        }
        attrMap = new HashMap<>();
        if (!TextUtils.isEmpty(attrString)) {
            String[] attrPairs = attrString.split("\\|");
            if (attrPairs.length > 0) {
                for (String s : attrPairs) {
                    int eq = s.indexOf("=");
                    if (eq != -1) {
                        attrMap.put(s.substring(0, eq), s.substring(eq + 1));
                    }
                }
            }
        }
        return attrMap;
    }

    /**
     * Cache for getAttrMap. copyFrom sets it to null so the map is rebuilt from the copied
     * attrString.
     */
    private Map<String, String> attrMap;

    /**
     * Matches digit-only strings, so signs, spaces and decimals fail. Callers rule out empty input
     * before trusting the result.
     */
    private static boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public final String getDeviceName() {
        return deviceName;
    }

    public final int getChannelNo() {
        return channelNo;
    }

    public final int getAlarmTypeId() {
        return alarmTypeId;
    }

    /**
     * Resolves the type from alarmTypeId on first use and caches it. That cached value is the
     * ordinal written to a parcel.
     */
    public final AlarmType getAlarmType() {
        if (alarmType == null) {
            alarmType = AlarmType.getAlarmTypeById(alarmTypeId);
        }
        return alarmType;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getThumbUrl() {
        return thumbUrl;
    }

    public final List<AlarmLogInfoEx> getSubItems() {
        return subItems;
    }

    public final String getDetailText() {
        return detailText;
    }

    /**
     * Copies fields by reference, so sourceInfo, subItems and the parameter array are shared with
     * the source. Calling another.getParamArray() forces the source to split its list first.
     */
    public final void copyFrom(AlarmLogInfo another) {
        alarmId = another.alarmId;
        description = another.description;
        deviceName = another.deviceName;
        remark = another.remark;
        channelNo = another.channelNo;
        detail = another.detail;
        time = another.time;
        setAlarmTypeId(another.alarmTypeId);
        alarmType = another.alarmType;
        title = another.title;
        alarmContent = another.alarmContent;
        paramList = another.paramList;
        paramArray = another.getParamArray();
        readState = another.readState;
        picPath = another.picPath;
        confirmed = another.confirmed;
        sent = another.sent;
        imageUrl = another.imageUrl;
        imageCount = another.imageCount;
        thumbUrl = another.thumbUrl;
        sourceInfo = another.sourceInfo;
        subItems = another.subItems;
        groupId = another.groupId;
        level = another.level;
        rawData = another.rawData;
        attrString = another.attrString;
        // The cached map belongs to the old attrString, so it is dropped and getAttrMap rebuilds
        // it from the copied string.
        attrMap = null;
        detailText = another.detailText;
        serialNum = another.serialNum;
        category = another.category;
        zoneNo = another.zoneNo;
        ownerId = another.ownerId;
        userId = another.userId;
    }

    /** Serial of the device that raised the alarm. */
    public final String getDeviceSerial() {
        return serialNum;
    }

    /** When the alarm started, "yyyy-MM-dd HH:mm:ss". */
    public final String getAlarmStartTime() {
        return time;
    }

    public final String getSerialNum() {
        return serialNum;
    }

    /**
     * An absent partitionNo gives 0. A non-numeric value throws NumberFormatException.
     */
    public final int getPartitionNo() {
        String partitionNo = getAttrMap().get("partitionNo");
        return TextUtils.isEmpty(partitionNo) ? 0 : Integer.parseInt(partitionNo);
    }

    /**
     * Unlike getPartitionNo, an absent or unparseable evttype is caught and gives 0.
     */
    public final int getEventType() {
        String eventType = getAttrMap().get("evttype");
        int evtType = 0;
        if (!TextUtils.isEmpty(eventType))
            try {
                evtType = Integer.parseInt(eventType);
            } catch (NumberFormatException e) {
            }
        return evtType;
    }

    /**
     * Pairs tokens split on "=" at even/odd positions, so "a=b=c=d" gives {a:b, c:d}. A trailing
     * token with no partner, as in "a=b=c", is dropped.
     */
    public final Map<String, String> getRawDataMap() {
        Map<String, String> fieldMap = new HashMap<>();
        if (!TextUtils.isEmpty(rawData)) {
            String[] rawDatas = rawData.split("=");
            for (int index = 0; index < rawDatas.length; index++) {
                if (index % 2 == 0 && ((index + 1) < rawDatas.length)) {
                    fieldMap.put(rawDatas[index], rawDatas[index + 1]);
                }
            }
        }
        return fieldMap;
    }

    /**
     * Identity is alarmId alone; other fields are ignored. Because getClass must match, an
     * AlarmLogInfo never equals an AlarmLogInfoEx with the same id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AlarmLogInfo that = (AlarmLogInfo) o;
        if ((alarmId == null && that.alarmId != null) || (alarmId != null && !alarmId.equals(that.alarmId))) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // java.util.Objects is only available from API 19, hence the branch. The two branches give
        // different numbers for the same id (Objects.hash adds 31), but one device always takes
        // the same branch, so the result stays consistent with equals.
        if (Build.VERSION.SDK_INT > 18) {
            return Objects.hash(alarmId);
        } else {
            return alarmId == null ? 0 : alarmId.hashCode();
        }
    }
}
