/*
 * An analytics log record for one device firmware upgrade step, sent as the "hc_devupgrade_report"
 * event. Gson serializes each public field under the short key in its @SerializedName annotation,
 * so the payload carries "sid", "p", "dt", "fc", "s", "r" and "t" and not the Java field names.
 */
package com.hikvision.hikconnect.sdk.log.biz;

import com.google.gson.annotations.SerializedName;
import com.hikvision.hikconnect.sdk.log.HCEvent;

/**
 * Device upgrade log report.
 */
public class DeviceUpgradeEvent extends HCEvent {

    @SerializedName("sid")
    public String sessionId;
    @SerializedName("p")
    public int progress;
    @SerializedName("dt")
    public String deviceType;
    @SerializedName("fc")
    public String firmwareCode;
    @SerializedName("s")
    public String status;
    @SerializedName("r")
    public int result;
    @SerializedName("t")
    public long timestamp;

    public DeviceUpgradeEvent(String sessionId,int progress, String deviceType,
            String firmwareCode, String status, int result) {
        super("hc_devupgrade_report");
        this.sessionId = sessionId;
        this.progress = progress;
        this.deviceType = deviceType;
        this.firmwareCode = firmwareCode;
        this.status = status;
        this.result = result;
        // The timestamp is the wall-clock time in milliseconds when the event object is built, not
        // when it is sent.
        this.timestamp = System.currentTimeMillis();
    }
}
