package com.elvoro.iVMS.entity;

import com.hikvision.hikconnect.sdk.device.DeviceAbility;

/**
 * 本地设备能力集：设备能力加上从软件能力集解析出的本地项
 */
public class LocalDeviceAbility extends DeviceAbility {

    /** 软件能力集是否已解析 */
    public boolean loaded = false;

    /** 是否支持登录时间校时 */
    public boolean supportLoginTiming = false;
}
