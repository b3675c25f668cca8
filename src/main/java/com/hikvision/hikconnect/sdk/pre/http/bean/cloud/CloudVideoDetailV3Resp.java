package com.hikvision.hikconnect.sdk.pre.http.bean.cloud;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

/**
 * Answer of v3/clouds/videoDetails and v3/clouds/videos/alarm: details of cloud videos.
 */
public class CloudVideoDetailV3Resp extends BaseRespV3 {
}
