/*
 * Holds one name, set at construction, with no setter to change it.
 */
package com.hikvision.hikconnect.cameralist.base.adapter.model;

public class LineDeviceInfo {

    private String name;

    public LineDeviceInfo(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }
}
