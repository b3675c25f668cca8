/*
 * Declares the ARouter provider contract for door-access devices. It opens their pages by
 * DeviceInfoEx, DeviceInfoExt or serial, sends door commands, and reads or sets a per-device
 * enabled flag. operateDoor reports its outcome through DoorOperateCallbackListener rather than a
 * return value, while isDoorControlEnabled answers directly.
 */
package com.hikvision.hikconnect.sdk.arouter

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt

/**
 * 门禁设备服务
 */
interface EntranceGuardService : IProvider {

    fun openEntranceGuardForDevice(activity: Activity, deviceInfo: DeviceInfoEx)

    fun openEntranceGuardSettings(context: Context, deviceInfo: DeviceInfoExt)

    fun openEntranceGuardBySerial(context: Context, deviceSerial: String)

    /**
     * 请求设备开门、关门、开常开门、关常关门
     */
    fun operateDoor(context: Context, deviceSerial: String, controlType: Int, callback: DoorOperateCallbackListener)

    fun openEntranceGuardWithFlag(context: Context, deviceSerial: String, isSubDevice: Boolean)

    /**
     * 打开门禁控制（开门/关门/常开/常关）
     */
    fun openDoorControl(
        controlParam: String,
        channelNo: Int,
        deviceId: String,
        deviceName: String,
        token: String,
        verifyContent: String,
        context: Context
    )

    /**
     * Takes exactly the parameters of openDoorControl, in the same order, so callers can switch
     * between the two without changing arguments.
     */
    fun openDoorControlWithScope(
        controlParam: String,
        channelNo: Int,
        deviceId: String,
        deviceName: String,
        token: String,
        verifyContent: String,
        context: Context
    )

    /**
     * 打开相册页面，选中的图片按给定的地址、账号和请求体上传到设备
     */
    fun closeDoorControl(
        ip: String,
        port: Int,
        url: String,
        username: String,
        password: String,
        body: String,
        context: Context
    )

    /**
     * Pairs with isDoorControlEnabled, though the setter is keyed by subDevice and the getter by
     * deviceSerial.
     */
    fun setDoorControlEnabled(subDevice: String, hasChild: Boolean)

    fun isDoorControlEnabled(deviceSerial: String): Boolean

    fun openEntranceGuardHistory(context: Context, contactId: String)

    interface DoorOperateCallbackListener {

        // isSuccess is the only result a caller of operateDoor receives.
        fun doorOperateCallback(isSuccess: Boolean)
    }
}
