/*
 * Log event of type app_share_process that carries one long time value under key t, which is zero
 * when the no-argument constructor is used.
 */
package com.hikvision.hikconnect.sdk.log;

import com.google.gson.annotations.SerializedName;

public class ShareDeviceHandleEvent extends HCEvent {
    @SerializedName("t")
    private long time;

    public ShareDeviceHandleEvent() {
        super("app_share_process");
    }

    public ShareDeviceHandleEvent(long time) {
        this();
        this.time = time;
    }
}
