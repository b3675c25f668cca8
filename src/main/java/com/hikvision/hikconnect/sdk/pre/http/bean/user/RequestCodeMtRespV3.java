package com.hikvision.hikconnect.sdk.pre.http.bean.user;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

/**
 * Answer of a verify code request made without login: where the code was sent and the token that
 * goes with the code when it is checked.
 */
public class RequestCodeMtRespV3 extends BaseRespV3 {
    public VerifyCodeRespV3.Contact contact;
    public String smsToken;
}
