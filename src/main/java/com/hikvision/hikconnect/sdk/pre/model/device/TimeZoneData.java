package com.hikvision.hikconnect.sdk.pre.model.device;

import java.io.Serializable;

/**
 * One time zone the device can be set to: the device's code for it, its UTC offset text, the name
 * shown in the list and whether daylight saving can be turned on in it.
 */
public class TimeZoneData implements Serializable {

    private final int tzCode;

    private final String tzValue;

    private final String disPlayName;

    private final boolean enableSum;

    public TimeZoneData(int tzCode, String tzValue, String disPlayName, boolean enableSum) {
        this.tzCode = tzCode;
        this.tzValue = tzValue;
        this.disPlayName = disPlayName;
        this.enableSum = enableSum;
    }

    public int getTzCode() {
        return tzCode;
    }

    public String getTzValue() {
        return tzValue;
    }

    public String getDisPlayName() {
        return disPlayName;
    }

    public boolean isEnableSum() {
        return enableSum;
    }
}
