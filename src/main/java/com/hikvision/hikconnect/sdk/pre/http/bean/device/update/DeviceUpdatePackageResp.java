package com.hikvision.hikconnect.sdk.pre.http.bean.device.update;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.model.device.update.DeviceUpdatePackageInfo;

/**
 * Answer of the firmware package query for a device; packageInfo is null when none is offered.
 */
public class DeviceUpdatePackageResp extends BaseRespV3 {
    public DeviceUpdatePackageInfo packageInfo;
}
