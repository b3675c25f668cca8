/*
 * ARouter provider contract exposing a single device-model support check.
 */
package com.hikvision.hikconnect.arouter

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 服务接口：设备型号
 */
interface IDeviceModelService : IProvider {

    fun isDeviceModelSupported(): Boolean
}
