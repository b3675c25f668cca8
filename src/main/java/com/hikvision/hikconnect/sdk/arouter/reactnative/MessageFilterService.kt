package com.hikvision.hikconnect.sdk.arouter.reactnative

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt

/**
 * The message filter page (route "/reactnative/messagefilter"): pick a device and a date to filter
 * the message lists by.
 */
interface MessageFilterService : IProvider {
    /**
     * 打开消息筛选页面
     * @param deviceInfoList the devices offered for choice
     * @param selectedDeviceSerial the device chosen now, if any
     * @param selectedDate the date chosen now, if any
     */
    fun goToMessageFilter(
        context: Context,
        deviceInfoList: List<DeviceInfoExt>,
        selectedDeviceSerial: String?,
        selectedDate: String?
    )
}
