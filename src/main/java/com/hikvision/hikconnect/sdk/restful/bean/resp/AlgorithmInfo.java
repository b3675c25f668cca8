package com.hikvision.hikconnect.sdk.restful.bean.resp;

/**
 * One detection algorithm setting of a device: its type ("0" = motion detection) and value.
 */
public class AlgorithmInfo {

    private String type;

    private String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
