/*
 * Log event of type app_site_transfer_process that carries a type code and a long time value,
 * serialized under keys type and t, both zero by default.
 */
package com.hikvision.hikconnect.sdk.log;

import com.google.gson.annotations.SerializedName;

public class SiteTransferProcessEvent extends HCEvent {
    @SerializedName("t")
    private long time;
    @SerializedName("type")
    private int type;

    public SiteTransferProcessEvent() {
        super("app_site_transfer_process");
    }

    public SiteTransferProcessEvent(int type, long time) {
        this();
        this.type = type;
        this.time = time;
    }
}
