package com.hikvision.hikconnect.sdk.pre.http.bean.domain;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

/**
 * Answer of the server domain query for one server type: its domain and its http domain.
 */
public class DomainResp extends BaseResp {
    public String domain;
    public String httpDomain;
}
