package com.hikvision.hikconnect.sdk.pre.http.bean.cloud;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

/**
 * Answer of api/cloud/v2/oneDay/partInfo/search: a channel's cloud files of one day.
 */
public class CloudFileListResponse extends BaseResp {
}
