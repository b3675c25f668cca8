package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas;

import java.util.List;

/**
 * Body of refusing a site's trust request: per device, the types of the refused policies.
 */
public class SaasSiteRejectAuthorizeInfo {

    public String version;

    public List<SiteDevice> devices;

    public static class SiteDevice {

        public String deviceSerial;

        public int[] policys;
    }
}
