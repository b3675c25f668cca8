package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespSaaS;

/**
 * Answer of the site detail query to the SaaS platform; errorCode tells the outcome.
 */
public class SaasSiteInfoResp extends BaseRespSaaS {
}
