package com.hikvision.hikconnect.sdk.pre.http.bean.guest;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

/**
 * Answer of api/guest/enable: whether the server offers guest accounts.
 */
public class GuestEnableResp extends BaseResp {
    public boolean guest;
}
