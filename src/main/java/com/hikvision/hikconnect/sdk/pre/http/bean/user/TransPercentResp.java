package com.hikvision.hikconnect.sdk.pre.http.bean.user;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

/**
 * Progress of the transfer of the account to another region, in percent.
 */
public class TransPercentResp extends BaseResp {
    public int percent;
}
