package com.hikvision.hikconnect.sdk.pre.http.bean.message;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.model.message.CallingInfo;

import java.util.List;

/**
 * One page of calls from /v3/calling/listByUser or /v3/calling/{deviceSerial}/list, newest first.
 */
public class CallingListResp extends BaseRespV3 {
    public List<CallingInfo> data;
}
