package com.ys.devicemgr.http.bean.filter;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.ys.devicemgr.model.filter.CloudInfo;

import java.util.Map;

/**
 * Cloud storage infos of devices, keyed by device serial.
 */
public class CloudInfoResp extends BaseRespV3 {
    public Map<String, CloudInfo> cloudInfos;
}
