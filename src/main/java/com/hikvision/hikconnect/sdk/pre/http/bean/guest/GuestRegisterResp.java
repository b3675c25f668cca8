package com.hikvision.hikconnect.sdk.pre.http.bean.guest;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

/**
 * Answer of api/guest/regist: the user name of the new guest account. The password is not sent
 * back; the app sets the one it registered with.
 */
public class GuestRegisterResp extends BaseResp {
    public String userName;
    public String password;
}
