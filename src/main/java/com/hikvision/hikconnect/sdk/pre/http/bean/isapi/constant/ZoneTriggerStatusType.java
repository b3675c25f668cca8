/*
 * Lists zone trigger modes, each pairing the string used on the wire with a display string id;
 * getZoneType maps a received string back to its mode.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.R;

/**
 * 防区触发方式类型
 */
public enum ZoneTriggerStatusType{
    /**
     * 按次数触发
     */
    TriggerTimes("triggerTimes", R.string.key_zone_trigger_type_by_times),
    /**
     * 布防状态下触发
     */
    TriggerArm("triggerArm",R.string.zone_trigger_status_arm),
    /**
     * 撤防状态下触发
     */
    TriggerDisArm("triggerDisArm", R.string.zone_trigger_status_disarm),
    /**
     * 按防区状态触发
     */
    ZoneStatus("zoneStatus", R.string.key_zone_trigger_type_by_type),
    ;

    private String value;

    private int resId;

    ZoneTriggerStatusType(String value, int id) {
        this.value = value;
        this.resId = id;
    }

    public final String getValue() {
        return value;
    }

    public final int getResId() {
        return resId;
    }

    /**
     * Matches key exactly and case-sensitively against each value. A null, empty or unrecognised
     * key yields TriggerTimes, so an unknown mode cannot be told apart from a real triggerTimes.
     */
    public static ZoneTriggerStatusType getZoneType(String key) {
        for (ZoneTriggerStatusType item : ZoneTriggerStatusType.values()) {
            if (TextUtils.equals(key, item.value)) {
                return item;
            }
        }
        return ZoneTriggerStatusType.TriggerTimes;
    }
}
