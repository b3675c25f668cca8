package com.hikvision.hikconnect.sdk.pre.http.bean.device;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;
import com.hikvision.hikconnect.sdk.pre.model.device.entracedoor.QueryMotioDetectAreaInfo;

/**
 * Answer of the motion detection area query of a channel.
 */
public class QueryMotionDetectAreaResp extends BaseResp {
    public QueryMotioDetectAreaInfo data;
}
