package com.hikvision.hikconnect.sdk.pre.http.bean.config;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;
import com.hikvision.hikconnect.sdk.pre.model.config.P2PSecret;

/**
 * Answer of the P2P configuration query: the ticket and secret for P2P links and when they
 * expire.
 */
public class P2PConfigInfoResp extends BaseResp {
    public long expireTime;
    public String ticket;
    public P2PSecret secret;
}
