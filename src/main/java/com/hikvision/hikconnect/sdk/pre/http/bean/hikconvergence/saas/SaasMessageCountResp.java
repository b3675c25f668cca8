package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespSaaS;

/**
 * Number of SaaS messages of a push type and read status.
 */
public class SaasMessageCountResp extends BaseRespSaaS {
    public Count data;

    public static class Count {
        public int count;
    }
}
