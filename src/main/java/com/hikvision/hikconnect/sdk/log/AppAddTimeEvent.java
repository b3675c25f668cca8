/*
 * Log event of type app_add_device_time that carries a time value under key time and a result code
 * under key r.
 */
package com.hikvision.hikconnect.sdk.log;

import com.google.gson.annotations.SerializedName;

public class AppAddTimeEvent extends HCEvent {
    @SerializedName("r")
    public int result;
    @SerializedName("time")
    public int time;

    public AppAddTimeEvent() {
        super("app_add_device_time");
    }

    public AppAddTimeEvent(int time, int result) {
        this();
        this.time = time;
        this.result = result;
    }
}
