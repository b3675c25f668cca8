package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence;

import java.util.List;

/**
 * Body of a permission request answer for a site: per device, the policy string.
 */
public class PermissionAuthorizeInfo {

    public String siteId;

    public List<Permission> permissions;

    public static class Permission {

        public String deviceSerial;

        public String policy;
    }
}
