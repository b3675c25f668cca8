package com.hikvision.hikconnect.sdk.device.update;

/**
 * 升级设备结果返回码
 */
public interface UpdateResultCode {
}
