package com.hikvision.hikconnect.sdk.pre.http.bean.device.unbind;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

/** Answer to a request for the picture verification code shown before an unbind. */
public class VerifyCodeImageRes extends BaseResp {
    /** Address of the verification-code picture. */
    public String imageUrl;
}
