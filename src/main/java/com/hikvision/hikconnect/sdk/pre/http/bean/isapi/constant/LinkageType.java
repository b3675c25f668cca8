/*
 * Lists linkage types with their string values and label resources. It adds a lookup, plus a check
 * that decides when a subsystem number applies.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.R;

/**
 * @description 联动类型.
 */
public enum LinkageType {
    ALARM("alarm", R.string.host_alarm),
    ARMING("arming", R.string.organizedefence),
    DISARMING("disarming", R.string.host_disarming),
    MANUAL_CTRL("manualCtrl", R.string.hand_mapping),
    ZONE("zone", R.string.host_defend_area);

    private String type;
    private int resId;

    LinkageType(String type, int stringResId) {
        this.type = type;
        this.resId = stringResId;
    }

    public final String getValue() {
        return type;
    }

    public final int getResId() {
        return resId;
    }

    public static LinkageType getLinkageType(String type) {
        for (LinkageType value : LinkageType.values()) {
            if (TextUtils.equals(value.type, type)) {
                return value;
            }
        }

        // Unlike the DetectorType and InternetStatus lookups, an unknown or null type returns null
        // here, so callers must check the result before using it.
        return null;
    }

    /**
     * @param type 联动类型.
     * @return 是否显示分区号.
     */
    public static boolean canShowSubsystem(String type) {
        // Null counts as showable; otherwise only "alarm", "arming" and "disarming" return true,
        // so "manualCtrl", "zone" or an unknown value return false. The null check comes first
        // because the equals calls alone would return false for null.
        return (type == null) || LinkageType.ALARM.getValue().equals(type) ||
                LinkageType.ARMING.getValue().equals(type) || LinkageType.DISARMING.getValue().equals(type);
    }
}
