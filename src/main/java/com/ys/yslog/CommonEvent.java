package com.ys.yslog;

import com.google.gson.annotations.SerializedName;

/**
 * Base of every event sent through {@link YsLog}: carries the event type (the log's system name)
 * and the time the event was made.
 */
public class CommonEvent {
    @SerializedName("systemName")
    private final String systemName;
    @SerializedName("localTime")
    private final long localTime;

    public CommonEvent(String systemName) {
        this.systemName = systemName;
        this.localTime = System.currentTimeMillis();
    }

    public String getSystemName() {
        return systemName;
    }
}
