package com.hikvision.hikconnect.sdk.pre.http.bean.user;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

/**
 * The privacy policy to agree to: the summary shown to the user.
 */
public class PolicyResp extends BaseResp {
    public String summary;
}
