package com.hikvision.hikconnect.sdk.pre.http.bean.device;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

/**
 * Answer of the device type (feature) query: code is the type code of the device model asked for.
 */
public class QueryDeviceTypeResp extends BaseResp {
    public int code;
}
