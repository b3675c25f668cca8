package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

/**
 * Answer of the trust check of a site: msgId is the id of the trust request message.
 */
public class CheckSiteTrustResp extends BaseRespV3 {
    public String msgId;
}
