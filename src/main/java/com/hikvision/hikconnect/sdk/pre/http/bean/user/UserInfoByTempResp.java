package com.hikvision.hikconnect.sdk.pre.http.bean.user;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

/**
 * Answer of the user lookup by the temporary id of a share QR code; resultCode tells the outcome.
 */
public class UserInfoByTempResp extends BaseResp {

    /** The account name the temporary id stands for. */
    private String userName;

    public String getUserName() {
        return userName;
    }
}
