package com.hikvision.hikconnect.sdk.pre.http.bean.device;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

/**
 * v3 answer of a command passed through the cloud to a device: data is the device's own answer
 * (JSON text), which the caller parses.
 */
public class TransmissionRespV3 extends BaseRespV3 {
    public String data;
}
