package com.hikvision.hikconnect.sdk.pre.http.bean.user;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

/**
 * Answer of the user lookup by the temporary id of a share QR code; resultCode tells the outcome.
 */
public class UserInfoByTempResp extends BaseResp {
}
