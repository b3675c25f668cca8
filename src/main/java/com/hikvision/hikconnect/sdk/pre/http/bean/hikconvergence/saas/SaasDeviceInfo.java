package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas;

import java.util.List;

/**
 * Body of the device policy request to the SaaS platform.
 */
public class SaasDeviceInfo {

    /** Serials of the devices whose policy is asked. */
    private List<String> deviceSerials;

    public SaasDeviceInfo(List<String> deviceSerials) {
        this.deviceSerials = deviceSerials;
    }
}
