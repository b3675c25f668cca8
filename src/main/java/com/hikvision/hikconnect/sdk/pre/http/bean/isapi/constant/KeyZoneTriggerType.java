/*
 * Lists the two key-zone trigger modes with their string values and label resources; getZoneType
 * resolves a string to a mode.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.R;

/**
 * @description 二次触发钥匙防区布撤防.
 */
public enum KeyZoneTriggerType {
    SecondTriggerDisarm("secondTriggerDisarm", R.string.key_zone_trigger_type_by_times),
    TriggerArm("triggerArm", R.string.key_zone_trigger_type_by_type);

    private String value;
    private int resId;

    KeyZoneTriggerType(String value, int stringResId) {
        this.value = value;
        this.resId = stringResId;
    }

    public final String getValue() {
        return value;
    }

    public final int getResId() {
        return resId;
    }

    /**
     * Any unmatched input, including null and the "noSet" option named in
     * NewKeyZoneTriggerTypeCfg, returns SecondTriggerDisarm, so such input cannot be told apart
     * from an explicit "secondTriggerDisarm".
     */
    public static KeyZoneTriggerType getZoneType(String type) {
        for (KeyZoneTriggerType value : KeyZoneTriggerType.values()) {
            if (TextUtils.equals(type, value.value)) {
                return value;
            }
        }

        return SecondTriggerDisarm;
    }
}
