package com.hikvision.hikconnect.sdk.restful.bean.resp;

import com.hikvision.hikconnect.sdk.cloud.CloudFile;
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

import java.util.List;

/**
 * Answer of the cloud video detail and alarm video queries: the video files.
 */
public class CloudVideoUpdateDetailListResp extends BaseRespV3 {
    public List<CloudFile> videos;
}
