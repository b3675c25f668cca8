/*
 * Holds the device language that Simple XML reads from a DeviceLanguage body.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The language the device speaks and shows (ISAPI DeviceLanguage).
 */
@Root(name = "DeviceLanguage", strict = false)
public class DeviceLanguageRes {

    /**
     * Optional: a body without this element still parses, leaving language null.
     */
    @Element(required = false)
    private String language;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
