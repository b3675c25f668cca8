package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

import java.util.Map;

/**
 * Names of sites (groups) and devices asked for: the name of each, keyed by group id or device serial.
 */
public class GroupDeviceResp extends BaseRespV3 {
    public Map<String, String> groupNames;
    public Map<String, String> deviceNames;
}
