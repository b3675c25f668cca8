/*
 * Parcelable permission entry made of an int type compared against the POLICY_* constants, a time
 * type used alongside the TIME_TYPE_* constants, a long agree time, a status and a selection flag.
 * DevicesEntity keeps a list of these and matches entries on type alone. The Parcel constructor
 * and writeToParcel share one field order.
 */
package com.hikvision.hikconnect.sdk.pre.model.hikconvergence;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpPolicyEntity implements Parcelable {
    /**
     * 权限类型定义
     */
    public final static int POLICY_PREVIEW = 0;//预览权限
    public final static int POLICY_CONFIG = 1;//配置权限
    public final static int POLICY_ARC = 2;//ARC权限
    public final static int POLICY_REPLAY = 3;//回放权限

    /**
     * TIME_TYPE_PERMANENT is -1, which keeps it apart from the hour steps that run from 0 to 3.
     */
    public final static int TIME_TYPE_PERMANENT = -1;//永久
    public final static int TIME_TYPE_AN_HOUR = 0;
    public final static int TIME_TYPE_TWO_HOURS = 1;
    public final static int TIME_TYPE_FOUR_HOURS = 2;
    public final static int TIME_TYPE_EIGHT_HOURS = 3;

    public final static int STATUS_NOT_HAVE = 0;//是否有该权限
    public final static int STATUS_HAVE = 1;//是否有该权限
    /**
     * type
     * 0-预览。
     * 1-配置。
     * 2-ARC。
     * 3-回放。
     */
    private int timeType;
    /**
     * type is the field DevicesEntity compares with POLICY_*. Neither this setter nor the timeType
     * setter checks the range of the value.
     */
    private int type;
    /**
     * 申请时间
     */
    private long agreeTime;
    /**
     * 是否有该权限 0：无 1：有
     */
    private int status;

    /**
     * 是否选择， 默认选择
     */
    private int isSelected = 1;

    /**
     * A no-arg instance starts with type 0, which matches POLICY_PREVIEW. Its timeType is 0, its
     * status is 0 (STATUS_NOT_HAVE) and isSelected is 1.
     */
    public ExpPolicyEntity() {

    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTimeType() {
        return timeType;
    }

    public int getType() {
        return type;
    }

    /**
     * This constructor is package-private, so outside code rebuilds entries through CREATOR. It
     * reads five values in writeToParcel's order. agreeTime is the only long, so misplacing it
     * would shift every later field.
     */
    ExpPolicyEntity(Parcel in) {
        timeType = in.readInt();
        type = in.readInt();
        agreeTime = in.readLong();
        status = in.readInt();
        isSelected = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(timeType);
        dest.writeInt(type);
        dest.writeLong(agreeTime);
        dest.writeInt(status);
        dest.writeInt(isSelected);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExpPolicyEntity> CREATOR = new Creator<ExpPolicyEntity>() {
        @Override
        public ExpPolicyEntity createFromParcel(Parcel in) {
            return new ExpPolicyEntity(in);
        }

        @Override
        public ExpPolicyEntity[] newArray(int size) {
            return new ExpPolicyEntity[size];
        }
    };

    public long getAgreeTime() {
        return agreeTime;
    }

    public void setAgreeTime(long agreeTime) {
        this.agreeTime = agreeTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }
}
