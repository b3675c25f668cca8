package com.hikvision.hikconnect.sdk.pre.http.bean.user;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

import java.util.Map;

/**
 * Answer of the user configuration query: the value of each gray type asked for, keyed by type.
 */
public class UserConfigResp extends BaseResp {
    public Map<Integer, Integer> config;
}
