package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespSaaS;

/**
 * The ARC (alarm receiving centre) that serves a site.
 */
public class SaasArcInfoResp extends BaseRespSaaS {
    public SiteArcInfo data;
}
