package com.hikvision.hikconnect.sdk.pre.http.bean.cloud;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

/**
 * Answer of the cloud file deletion of CloudApiV2.
 */
public class DeleteCloudFilesResp extends BaseResp {
}
