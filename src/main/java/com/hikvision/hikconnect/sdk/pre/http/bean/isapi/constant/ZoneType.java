/*
 * Lists zone types, each tying the string used on the wire to a display name string id and an
 * explanation string id. getZoneType turns a received string into its type, falling back to a
 * default when nothing matches.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.R;

/**
 * 防区类型
 */
public enum ZoneType {

    //即时防区
    INSTANT("Instant", R.string.hostdef_instant_zone, R.string.instance_defend_type_introduce),

    //延时防区
    DELAY("Delay", R.string.hostdef_delay_zone, R.string.delay_defend_type_introduce),

    //跟随防区
    FOLLOW("Follow", R.string.follow_defend_area, R.string.follow_defend_type_introduce),

    //周界防区
    PERIMETER("Perimeter", R.string.hostdef_perimeter_zone, R.string.perimeter_defend_type_introduce),

    //24小时无声防区
    TWO_FOUR_NO_SOUND("24hNoSound", R.string.hostdef_24hour_slient_zone, R.string.two_four_defend_type_introduce),

    //紧急防区
    EMERGENCY("Emergency", R.string.emergency_defend_area, R.string.emergency_defend_type_introduce),

    //火警防区
    FIRE("Fire", R.string.hostdef_supervised_fire_zone, R.string.fire_defend_type_introduce),

    //气体防区
    GAS("Gas", R.string.gas_defend_area, R.string.gas_defend_type_introduce),

    //医疗防区
    MEDICAL("Medical", R.string.medical_defend_area, R.string.medical_defend_type_introduce),

    //超时防区
    TIMEOUT("Timeout", R.string.timeout_defend_area, R.string.timeout_defend_type_introduce),

    //非报警防区
    NON_ALARM("Non-Alarm", R.string.hostdef_disable, R.string.non_alarm_defend_type_introduce),

    //钥匙开关防区
    KEY("Key", R.string.hostdef_keyswitch_zone, R.string.key_zone_tip),

    /**
     * The lone semicolon ends the constant list; new types go above it, each with a value, a name
     * id and an explanation id.
     */
    ;

    private String value;

    private int resId;

    /**
     * String resource id of the type's explanatory text, kept apart from resId, which names the
     * type.
     */
    private int introduce;

    ZoneType(String value, int id, int introduce) {
        this.value = value;
        this.resId = id;
        this.introduce = introduce;
    }

    public final String getValue() {
        return value;
    }

    public final int getResId() {
        return resId;
    }

    public final int getIntroduce() {
        return introduce;
    }

    /**
     * Compares key with each value exactly and case-sensitively, so "instant" or "24hnosound" do
     * not match. Any miss, including null, returns INSTANT, which cannot be told apart from a real
     * "Instant".
     */
    public static ZoneType getZoneType(String key) {
        for (ZoneType item : ZoneType.values()) {
            if (TextUtils.equals(key, item.value)) {
                return item;
            }
        }
        return ZoneType.INSTANT;
    }
}
