package com.hikvision.hikconnect.sdk.pre.http.bean.config;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.model.config.ServerInfo;

/**
 * Answer of the system (server resources) configuration query.
 */
public class ServerInfoResp extends BaseRespV3 {
    public ServerInfo systemConfigInfo;
}
