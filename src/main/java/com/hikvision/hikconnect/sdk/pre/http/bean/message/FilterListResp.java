package com.hikvision.hikconnect.sdk.pre.http.bean.message;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.model.message.FilterAlarmInfo;

import java.util.List;

/**
 * One page of the filtered alarm list (by device and time); page tells whether more follow.
 */
public class FilterListResp extends BaseRespV3 {
    public List<FilterAlarmInfo> alarms;
}
