package com.hikvision.hikconnect.sdk.pre.http.bean.device.videointercom;

import com.hikvision.hikconnect.sdk.pre.model.device.doorbell.CallerInfo;
import com.google.gson.annotations.SerializedName;

/**
 * A door station's answer to the ISAPI caller info query (JSON): the current caller.
 */
public class CallInfoResp {
    @SerializedName("CallerInfo")
    public CallerInfo callerInfo;
}
