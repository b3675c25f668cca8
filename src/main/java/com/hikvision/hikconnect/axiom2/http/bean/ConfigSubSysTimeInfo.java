package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The times of one area, under the "SubSysTime" key.
 */
public class ConfigSubSysTimeInfo implements Serializable {
    public SubSysTimeInfo SubSysTime;

    /** A deep copy, so a screen can edit it and send it without touching the cached one. */
    public ConfigSubSysTimeInfo copy() {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.fromJson(gson.toJson(this), ConfigSubSysTimeInfo.class);
    }
}
