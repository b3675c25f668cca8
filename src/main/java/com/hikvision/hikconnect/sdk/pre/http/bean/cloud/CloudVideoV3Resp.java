package com.hikvision.hikconnect.sdk.pre.http.bean.cloud;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

/**
 * Answer of v3/clouds/videos/query and v3/clouds/videosIncrPerDay: a channel's cloud videos.
 */
public class CloudVideoV3Resp extends BaseRespV3 {
}
