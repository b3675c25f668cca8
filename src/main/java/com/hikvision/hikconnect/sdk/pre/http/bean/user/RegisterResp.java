package com.hikvision.hikconnect.sdk.pre.http.bean.user;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

/**
 * Answer of the (older) account registration; resultCode tells the outcome.
 */
public class RegisterResp extends BaseResp {
}
