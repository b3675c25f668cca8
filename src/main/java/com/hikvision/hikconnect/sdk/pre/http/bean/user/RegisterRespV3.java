package com.hikvision.hikconnect.sdk.pre.http.bean.user;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

/**
 * Answer of the account registration: the session of the new account, logged in at once.
 */
public class RegisterRespV3 extends BaseRespV3 {
    public LoginRespV3.LoginSession loginSession;
}
