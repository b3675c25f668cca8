package com.hikvision.hikconnect.sdk.pre.http.bean.user;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

/**
 * Answer of the token list request; resultCode tells the outcome.
 */
public class TokenListResp extends BaseResp {
}
