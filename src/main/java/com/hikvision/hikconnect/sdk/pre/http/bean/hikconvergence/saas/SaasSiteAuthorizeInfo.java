package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas;

import java.util.List;

/**
 * Body of accepting a site's trust request for devices of other accounts: per device, the
 * selected policies (type and time type).
 */
public class SaasSiteAuthorizeInfo {

    public String version;

    public List<SiteDevice> devices;

    public static class SiteDevice {

        public String deviceSerial;

        public List<PolicyEntity> policys;
    }

    public static class PolicyEntity {

        public int timeType;

        public int type;
    }
}
