package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The hub's identity: name, model, serial, versions, language.
 */
public class DeviceInfo implements Serializable {
    public String deviceName;
    public String deviceID;
    public String model;
    public String serialNumber;
    public String firmwareVersion;
    public LanguageType languageType;
    /** The hub's language; value is its code (for example "English"). */
    public static class LanguageType implements Serializable {
        public String value;
        /** The languages the hub offers, comma separated. */
        public String opt;
    }
}
