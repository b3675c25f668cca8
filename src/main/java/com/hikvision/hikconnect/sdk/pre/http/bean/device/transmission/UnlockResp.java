package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission;

/**
 * A door station's answer to an unlock command passed through the cloud: rc 1 when the door was
 * opened, otherwise the reason code.
 */
public class UnlockResp {
    public int rc;
}
