package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.DeviceSiteInfo;

import java.util.List;

/**
 * Answer of the site query for devices; its meta tells the outcome.
 */
public class DeviceSiteListResp extends BaseRespV3 {
    /** The site of each asked device, like the other converged-cloud list answers. */
    public List<DeviceSiteInfo> resultList;
}
