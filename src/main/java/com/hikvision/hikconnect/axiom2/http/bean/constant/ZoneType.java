/*
 * Maps each zone type string used by the device interface to a display-name string resource and an
 * introduction string resource. getZoneType turns an incoming string back into a constant, and
 * isNeedRefreshType flags the two types whose time values must be reloaded.
 */
package com.hikvision.hikconnect.axiom2.http.bean.constant;

import android.text.TextUtils;

import com.hikvision.hikconnect.axiom2.R;

/**
 * 防区类型
 */
public enum ZoneType {
    INSTANT("Instant", R.string.hostdef_instant_zone, R.string.ax2_instance_defend_type_introduce),
    DELAY("Delay", R.string.ax2_hostdef_delay_zone, R.string.delay_defend_type_introduce),
    FOLLOW("Follow", R.string.follow_defend_area, R.string.follow_defend_type_introduce),
    PERIMETER("Perimeter", R.string.hostdef_perimeter_zone, R.string.perimeter_defend_type_introduce),
    /**
     * Shares both string resources with TWO_FOUR, so the two constants look identical on screen
     * and differ only in their interface value.
     */
    TWO_FOUR_NO_SOUND("24hNoSound", R.string.hour24_defend_area, R.string.ax2_two_four_defend_type_introduce),
    EMERGENCY("Emergency", R.string.emergency_defend_area, R.string.ax2_emergency_defend_type_introduce),
    FIRE("Fire", R.string.hostdef_supervised_fire_zone, R.string.ax2_fire_defend_type_introduce),
    GAS("Gas", R.string.gas_defend_area, R.string.ax2_gas_defend_type_introduce),
    MEDICAL("Medical", R.string.medical_defend_area, R.string.ax2_medical_defend_type_introduce),
    TIMEOUT("Timeout", R.string.timeout_defend_area, R.string.timeout_defend_type_introduce),
    NON_ALARM("Non-Alarm", R.string.ax2_hostdef_disable, R.string.ax2_non_alarm_defend_type_introduce),
    KEY("Key", R.string.hostdef_keyswitch_zone, R.string.key_zone_tip),
    TWO_FOUR("24h", R.string.hour24_defend_area, R.string.ax2_two_four_defend_type_introduce),
    ;
    /**
     * 接口使用的值
     */
    private String value;
    /**
     * 防区类型名称
     */
    private int resId;

    /**
     * String resource id of the longer text that explains the zone type.
     */
    private int introduce;

    private ZoneType(String value, int resId, int introduce) {
        this.value = value;
        this.resId = resId;
        this.introduce = introduce;
    }

    public final String getValue() {
        return  value;
    }

    public final int getResId() {
        return resId;
    }

    public final int getIntroduce(){return introduce;}

    /**
     * Matches the value exactly, so case matters: "24h" gives TWO_FOUR, but "24H" falls through to
     * INSTANT. TextUtils.equals lets a null argument be compared without an exception, and null
     * also returns INSTANT.
     */
    public static ZoneType getZoneType(String type) {
        for (ZoneType zoneType : ZoneType.values()) {
            if (TextUtils.equals(type, zoneType.value)) {
                return zoneType;
            }
        }
        return ZoneType.INSTANT;
    }

    /**
     * 延时防区 Delay 和超时防区 Timeout 需要刷新时间值
     */
    public static boolean isNeedRefreshType(String value) {
        // Calling equals on the constant's own value means a null argument returns false instead
        // of throwing.
        return DELAY.getValue().equals(value) || TIMEOUT.getValue().equals(value);
    }
}
