package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

/**
 * Answer of the site query for devices; its meta tells the outcome.
 */
public class DeviceSiteListResp extends BaseRespV3 {
}
