package com.hikvision.hikconnect.sdk.pre.http.bean.cloud;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

/**
 * Answer of api/cloud/files/get: one page of a channel's cloud files.
 */
public class CloudFileListResp extends BaseResp {
}
