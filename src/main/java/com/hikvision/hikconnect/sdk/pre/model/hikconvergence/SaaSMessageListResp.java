package com.hikvision.hikconnect.sdk.pre.model.hikconvergence;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespSaaS;

/**
 * Answer of the SaaS message list query: one page of messages.
 */
public class SaaSMessageListResp extends BaseRespSaaS {
    private SaaSMessagePageResp data;

    public SaaSMessagePageResp getData() {
        return data;
    }
}
