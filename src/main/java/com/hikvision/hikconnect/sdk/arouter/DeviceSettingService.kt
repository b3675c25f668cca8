/*
 * Declares the ARouter provider contract for opening device and channel settings screens from
 * other modules. A screen can be reached by device type, IP id, numeric id, serial, serial plus
 * channel, or a DeviceInfoEx, with both Activity-based and Context-based variants. Only
 * openDeviceDetail has a body: it forwards to openDeviceDetailWithFlag with false.
 * openDeviceSettingForCamera defaults isNvrChannel to false. Implementers therefore supply every
 * other method plus IProvider's init(Context).
 */
package com.hikvision.hikconnect.sdk.arouter

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx

/**
 * 设备设置服务
 *
 * 提供设备设置相关功能。
 */
interface DeviceSettingService : IProvider {

    /**
     * 打开设备设置页面（通过设备类型）
     */
    fun openDeviceSettingByType(activity: Activity, deviceType: Int, pageType: Int)

    /**
     * 打开设备设置页面（带设备名称）
     */
    fun openDeviceSettingWithName(activity: Activity, deviceIpId: Int, deviceName: String, extra: Int)

    /**
     * 打开设备设置页面（通过设备ID）
     */
    fun openDeviceSettingById(activity: Activity, deviceId: Long)

    /**
     * 打开设备设置页面（通过设备序列号）
     */
    fun openDeviceSettingBySerial(activity: Activity, deviceSerial: String)

    /**
     * 打开设备设置页面（通过序列号+通道号）
     */
    fun openDeviceSettingByChannel(activity: Activity, deviceSerial: String, channelNo: Int)

    /**
     * 打开设备设置首页
     */
    fun openDeviceSettingHome(context: Context)

    /**
     * 根据设备ID打开设备设置页
     */
    fun openDeviceSettingForId(context: Context, deviceId: Long)

    /**
     * 根据设备信息打开设备设置页
     */
    fun openDeviceSettingForDevice(context: Context, deviceInfo: DeviceInfoEx)

    /**
     * 根据设备序列号打开设备设置页
     */
    fun openDeviceSettingForSerial(context: Context, deviceSerial: String)

    /**
     * 打开通道设置页（默认 isNvrChannel=false）
     */
    fun openDeviceSettingForCamera(context: Context, deviceSerial: String, channelNo: String, isNvrChannel: Boolean = false)

    /**
     * 打开设备设置页（带标志位）
     */
    fun openDeviceSettingWithFlag(context: Context, deviceSerial: String, flag: Boolean)

    /**
     * 打开设备设置页URL
     */
    fun openDeviceSettingUrl(url: String)

    /**
     * As an interface default, this needs no code in implementers, who only write
     * openDeviceDetailWithFlag. Overriding it cuts that link, and the non-NVR path would no longer
     * go through the flagged method.
     */
    fun openDeviceDetail(context: Context, deviceSerial: String) {
        openDeviceDetailWithFlag(context, deviceSerial, false)
    }
    /**
     * 打开 NVR 设备设置页
     */
    fun openDeviceDetailWithFlag(context: Context, deviceSerial: String, isNvr: Boolean)

    /**
     * 打开设备报警（移动侦测区域）设置页
     */
    fun openDeviceAlarmSetting(context: Context, deviceSerial: String)

    /**
     * 设备设置页在线检测
     */
    fun checkDeviceSettingsOnline(context: Context, deviceSerial: String)

    /**
     * 设备设置页在线检测（用户级设备）
     */
    fun checkUserDeviceSettingsOnline(context: Context, deviceSerial: String)

    /**
     * Takes the same inputs as the two other online checks. All three return nothing, so any
     * online result reaches the caller only through what the implementation does.
     */
    fun checkDeviceSettingsOnlineFlow(context: Context, deviceSerial: String)

    /**
     * Opens the firmware page of the device without offering the upgrade (its network state).
     */
    fun openDeviceNetworkSetting(context: Context, deviceSerial: String)

    /**
     * Opens the Wi-Fi topology of the device (the cameras cascaded under it).
     */
    fun openDeviceUpgrade(context: Context, deviceId: String)

    /**
     * Empty companion object, a target for extension members declared on
     * DeviceSettingService.Companion.
     */
    companion object
}
