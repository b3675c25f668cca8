package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespSaaS;

/**
 * Whether the SaaS platform offers ARC (alarm receiving centre) service to this account.
 */
public class ArcCapabilityResp extends BaseRespSaaS {
    public Data data;

    public static class Data {
        public boolean isSupportARC;
    }
}
