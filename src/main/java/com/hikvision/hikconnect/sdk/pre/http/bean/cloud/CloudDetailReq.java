package com.hikvision.hikconnect.sdk.pre.http.bean.cloud;

/**
 * Body of v3/clouds/videoDetails and v3/clouds/videos/delete: the cloud videos asked for.
 */
public class CloudDetailReq {
}
