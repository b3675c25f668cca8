package com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace;

/**
 * The languages the device offers, comma separated (read from its DeviceLanguage capabilities).
 */
public class DeviceAllLanguageRes {

    private String langauges;

    /** Whether the device may switch its language by a firmware upgrade (upgradeFirmWareEnabled). */
    public boolean upgradeFirmWareEnabled;

    public DeviceAllLanguageRes(String langauges) {
        this.langauges = langauges;
    }

    public String getLangauges() {
        return langauges;
    }
}
