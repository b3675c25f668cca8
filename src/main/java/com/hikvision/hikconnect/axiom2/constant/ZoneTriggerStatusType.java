/*
 * Pairs each trigger mode's string value with the string resource shown for it; getZoneType maps a
 * received string back to its constant.
 */
package com.hikvision.hikconnect.axiom2.constant;

import android.text.TextUtils;

import com.hikvision.hikconnect.axiom2.R;

public enum ZoneTriggerStatusType {
    TriggerTimes("triggerTimes",
        R.string.key_zone_trigger_type_by_times),
    TriggerArm("triggerArm",
    R.string.zone_trigger_status_arm),
    TriggerDisArm("triggerDisArm",
    R.string.zone_trigger_status_disarm),
   ZoneStatus("zoneStatus",
    R.string.key_zone_trigger_type_by_type);


    private String value;
    private int    resId;

    ZoneTriggerStatusType(String value, int resId) {
        this.value = value;
        this.resId = resId;
    }

    public final String getValue() {
        return value;
    }

    public final int getResId() {
        return resId;
    }

    public static ZoneTriggerStatusType getZoneType(String type) {
        ZoneTriggerStatusType[] values = values();
        for (ZoneTriggerStatusType zoneType : values) {
            if (TextUtils.equals(type, zoneType.value)) {
                return zoneType;
            }
        }

        // Unknown, empty or null input falls back to TriggerTimes, so "foo" returns TriggerTimes
        // and the method never returns null.
        return TriggerTimes;
    }
}
