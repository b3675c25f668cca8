package com.hikvision.hikconnect.sdk.restful.model.cloudmgr;

import com.hikvision.hikconnect.sdk.cloud.CloudFile;
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

import java.util.List;

/**
 * Answer of the cloud video list queries: the video files.
 */
public class CloudVideoActListResp extends BaseRespV3 {
    public List<CloudFile> videos;
}
