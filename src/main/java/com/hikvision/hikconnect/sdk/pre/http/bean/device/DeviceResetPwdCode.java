package com.hikvision.hikconnect.sdk.pre.http.bean.device;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

/**
 * Answer of the device password reset request: code is the reset code for the device, empty when
 * the reset failed.
 */
public class DeviceResetPwdCode extends BaseRespV3 {
    public String code;
}
