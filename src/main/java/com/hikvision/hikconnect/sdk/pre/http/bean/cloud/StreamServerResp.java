package com.hikvision.hikconnect.sdk.pre.http.bean.cloud;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

/**
 * Answer of api/cloud/streamServer/get: the cloud stream server for an ISP type.
 */
public class StreamServerResp extends BaseResp {
}
