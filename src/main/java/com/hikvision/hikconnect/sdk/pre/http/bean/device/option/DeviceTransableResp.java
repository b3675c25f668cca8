package com.hikvision.hikconnect.sdk.pre.http.bean.device.option;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

/**
 * Answer of the check whether a device can be transferred to another account; its meta tells the
 * outcome.
 */
public class DeviceTransableResp extends BaseRespV3 {
}
