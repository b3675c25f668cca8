package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission;

/**
 * A door station's answer to a call operation passed through the cloud: rc 1 when it was carried
 * out, otherwise the reason code.
 */
public class CallResp {
    public int rc;
}
