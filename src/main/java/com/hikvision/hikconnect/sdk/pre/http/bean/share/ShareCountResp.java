package com.hikvision.hikconnect.sdk.pre.http.bean.share;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

/**
 * Number of unhandled share messages: count shares offered to this account, requestCount requests
 * from other accounts for one of its devices.
 */
public class ShareCountResp extends BaseResp {
    public int count;
    public int requestCount;
}
