package com.hikvision.hikconnect.sdk.pre.http.bean.cloud;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

/**
 * Answer of api/cloud/v2/files/searchByIds: the details of a channel's cloud files.
 */
public class CloudFileDetailResp extends BaseResp {
}
