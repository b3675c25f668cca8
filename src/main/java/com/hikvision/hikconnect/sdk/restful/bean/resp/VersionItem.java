package com.hikvision.hikconnect.sdk.restful.bean.resp;

/**
 * A firmware version the device can be upgraded to, with its description.
 */
public class VersionItem {

    private String version;

    private String desc;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
