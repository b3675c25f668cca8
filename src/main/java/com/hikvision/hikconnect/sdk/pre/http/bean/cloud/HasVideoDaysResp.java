package com.hikvision.hikconnect.sdk.pre.http.bean.cloud;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

import java.util.List;

/**
 * Answer of v3/clouds/videoDays: the days on which a channel has cloud videos.
 */
public class HasVideoDaysResp extends BaseRespV3 {
    public List<ItemVideoDay> videoDays;
}
