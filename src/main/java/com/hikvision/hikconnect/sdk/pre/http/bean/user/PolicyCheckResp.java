package com.hikvision.hikconnect.sdk.pre.http.bean.user;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

/**
 * Whether the account has agreed to the current privacy policy: agreeLabel 0 when it has not yet.
 */
public class PolicyCheckResp extends BaseResp {
    public int agreeLabel;
}
