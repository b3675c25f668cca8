package com.hikvision.hikconnect.sdk.pre.http.bean.user;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

import java.util.List;

/**
 * Answer of the token list request; resultCode tells the outcome.
 */
public class TokenListResp extends BaseResp {
    /** The stream tokens handed out, one per stream start. */
    public List<String> tokens;
}
