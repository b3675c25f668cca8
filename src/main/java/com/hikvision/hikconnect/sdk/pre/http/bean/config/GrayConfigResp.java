package com.hikvision.hikconnect.sdk.pre.http.bean.config;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.model.config.GrayConfig;

import java.util.Map;

/**
 * Answer of the gray (staged feature) configuration query: one config per gray type asked for,
 * keyed by the type number.
 */
public class GrayConfigResp extends BaseRespV3 {
    public Map<String, GrayConfig> grayConfigInfos;
}
