package com.hikvision.hikconnect.axiom2.http.bean.constant;

import android.text.TextUtils;

import com.hikvision.hikconnect.axiom2.R;

/**
 * Description: 联动类型
 */
public enum LinkageType {
    ALARM("alarm", R.string.host_alarm), // 报警
    ARMING("arming", R.string.organizedefence), // 布防
    DISARMING("disarming", R.string.host_disarming), // 撤防
    MANUAL_CTRL("manualCtrl", R.string.hand_mapping), //手动映射
    ZONE("zone", R.string.host_defend_area), // 防区
    ;

    private String type;
    private int resId;

    LinkageType(String type, int resId) {
        this.type = type;
        this.resId = resId;
    }

    public final String getValue() {
        return type;
    }

    public final int getResId() {
        return resId;
    }

    /**
     * Exact match on the protocol string; null or unknown input returns null rather than a
     * default.
     */
    public static LinkageType getLinkageType(String type) {
        LinkageType[] Classifies = LinkageType.values();
        for (LinkageType classify : Classifies) {
            if (TextUtils.equals(classify.type, type)) {
                return classify;
            }
        }
        return null;
    }

    /**
     * Whether a linkage of this protocol type is set per subsystem: alarm, arming and disarming
     * are; manual control and zone linkage are not, nor is null or an unknown type.
     */
    public static boolean canShowSubsystem(String type) {
        return TextUtils.equals(ALARM.type, type) || TextUtils.equals(ARMING.type, type)
                || TextUtils.equals(DISARMING.type, type);
    }
}
