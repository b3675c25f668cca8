package com.hikvision.hikconnect.sdk.pre.http.bean.user;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

/**
 * Answer of the user info query: the logged-in user's account.
 */
public class UserRespV3 extends BaseRespV3 {
    public LoginRespV3.LoginUser userInfo;
}
