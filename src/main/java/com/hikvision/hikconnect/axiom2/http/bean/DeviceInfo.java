package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * The hub's identity: name, model, serial, versions, language.
 */
@Root(name = "DeviceInfo", strict = false)
public class DeviceInfo implements Serializable {
    @Element(name = "deviceName", required = false)
    public String deviceName;
    @Element(name = "deviceID", required = false)
    public String deviceID;
    @Element(name = "model", required = false)
    public String model;
    @Element(name = "serialNumber", required = false)
    public String serialNumber;
    @Element(name = "firmwareVersion", required = false)
    public String firmwareVersion;
    @Element(name = "languageType", required = false)
    public LanguageType languageType;
    /** The hub's language; value is its code (for example "English"). */
    public static class LanguageType implements Serializable {
        @Text(required = false)
        public String value;
        /** The languages the hub offers, comma separated. */
        @Attribute(name = "opt", required = false)
        public String opt;
    }
}
