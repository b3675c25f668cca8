package com.hikvision.hikconnect.sdk.pre.http.bean.device.option;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

/**
 * Answer of the transfer of a device to another account; its meta tells the outcome.
 */
public class DeviceTransferResp extends BaseRespV3 {
}
