package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas;

import java.util.List;

/**
 * Body of granting a site's installer permissions on the local devices: per device, the policy
 * string of the selected permissions.
 */
public class SaaSPermissionAuthorizeInfo {

    public String siteId;

    public List<Permission> permissions;

    public static class Permission {

        public String deviceSerial;

        public String policy;
    }
}
