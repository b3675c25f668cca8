/*
 * Log event of type app_local_play. Its start time is the current time when the object is built,
 * formatted with pattern HH:mm:ss:SSS, and its resolution defaults to 0*0.
 */
package com.hikvision.hikconnect.sdk.log;

import com.google.gson.annotations.SerializedName;
import com.hikvision.hikconnect.sdk.util.EZDateFormat;

public class AppLocalPlayEvent extends HCEvent {
    @SerializedName("start_t")
    public String startTime = EZDateFormat.format("HH:mm:ss:SSS", System.currentTimeMillis());
    @SerializedName("resolution")
    public String resolution = "0*0";

    public AppLocalPlayEvent() {
        super("app_local_play");
    }
}
