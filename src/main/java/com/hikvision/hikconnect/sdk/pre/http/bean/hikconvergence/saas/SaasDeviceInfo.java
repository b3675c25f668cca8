package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas;

/**
 * Body of the device policy request to the SaaS platform.
 */
public class SaasDeviceInfo {
}
