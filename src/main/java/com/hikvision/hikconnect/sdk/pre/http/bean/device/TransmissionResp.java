package com.hikvision.hikconnect.sdk.pre.http.bean.device;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

/**
 * Answer of a command passed through the cloud to a device; data is the device's own answer (the
 * ISAPI text), which the caller parses.
 */
public class TransmissionResp extends BaseResp {
    public String data;
}
