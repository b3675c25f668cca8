package com.hikvision.hikconnect.sdk.pre.model.device.alarmhost;

import java.io.Serializable;

/**
 * A relay of a wireless output module: its number, name and whether it is switched on (enable 1).
 */
public class RelayInfo implements Serializable {

    private int id;
    private String name;
    private int enable;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
