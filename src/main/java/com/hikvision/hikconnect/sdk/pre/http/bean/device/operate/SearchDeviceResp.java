package com.hikvision.hikconnect.sdk.pre.http.bean.device.operate;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.model.device.add.SearchDeviceInfo;

/**
 * Answer of the device search by serial number.
 */
public class SearchDeviceResp extends BaseRespV3 {
    public SearchDeviceInfo searchDeviceInfo;
}
