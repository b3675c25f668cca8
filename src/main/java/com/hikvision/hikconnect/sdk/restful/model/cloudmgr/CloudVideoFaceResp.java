package com.hikvision.hikconnect.sdk.restful.model.cloudmgr;

import com.hikvision.hikconnect.sdk.cloud.CloudFace;
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

import java.util.List;

/**
 * Answer of v3/faceservice/detectRecord: the faces detected in a day's cloud videos.
 */
public class CloudVideoFaceResp extends BaseRespV3 {
    public List<CloudFace> detectList;
}
