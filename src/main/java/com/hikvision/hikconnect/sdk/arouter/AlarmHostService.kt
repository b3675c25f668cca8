package com.hikvision.hikconnect.sdk.arouter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.sdk.device.IDeviceInfo

/**
 * 报警主机服务
 * 提供报警主机功能的对外接口
 */
interface AlarmHostService : IProvider {

    /**
     * 初始化报警主机
     */
    fun initAlarmHost()

    /**
     * 打开报警主机页面
     *
     * @param bundle 页面参数
     */
    fun openAlarmHostPage(activity: Activity, bundle: Bundle)

    /**
     * 根据序列号打开报警主机
     *
     * @param serialNumber 设备序列号
     */
    fun openAlarmHostBySerial(activity: Activity, serialNumber: String)

    /**
     * 打开报警主机详情页
     */
    fun openAlarmHostDetail(context: Context, serialNumber: String, channelName: String, productModelStr: String?, deviceName: String, netType: Int)

    /**
     * 根据设备ID打开报警主机
     */
    fun openAlarmHostByDeviceId(context: Context?, deviceId: String)

    /**
     * 根据设备打开报警主机
     */
    fun openAlarmHostForDevice(context: Context?, deviceInfo: IDeviceInfo)

    /**
     * 开启报警主机设置
     */
    fun openAlarmHostSettings(context: Context?, showSmd: Boolean = true, hasSmd: Boolean = false)

    /**
     * 显示报警主机设置
     */
    fun showAlarmHostSetup(context: Context?)

    /**
     * 关闭报警主机
     */
    fun closeAlarmHost(context: Context?)

    /**
     * 关闭报警主机（单台设备）
     */
    fun closeAlarmHostForDevice(context: Context?, deviceInfo: IDeviceInfo)

    /**
     * 重置报警主机
     */
    fun resetAlarmHost(context: Context?, deviceInfo: String?)
    /**
     * Default method that delegates to resetAlarmHost with a null device, so overriding
     * resetAlarmHost also changes what this call does.
     */
    fun openAlarmHost(context: Context?) {
        resetAlarmHost(context, null)
    }

    /**
     * 刷新报警主机
     */
    fun refreshAlarmHost(context: Context?)

    /**
     * 显示报警主机布撤防对话框
     *
     * @param mgr FragmentManager
     * @param deviceInfo 设备信息
     */
    fun showAlarmHostDialog(mgr: FragmentManager?, deviceInfo: String)

    /**
     * Shows the alarm host fragment through the given manager; a null manager is allowed by the
     * signature, and the integer type and mode are passed through without checks here.
     */
    fun showAlarmHostFragment(
        mgr: FragmentManager?,
        deviceInfo: String,
        type: Int,
        flag: Boolean,
        hasSmd: Boolean,
        mode: Int
    )

    /**
     * Removes the alarm host fragment registered under fragTag; the tag must match the one used
     * when the fragment was added.
     */
    fun dismissAlarmHostFragment(mgr: FragmentManager?, fragTag: String)

    /**
     * Dialog counterpart of dismissAlarmHostFragment, also keyed by fragTag.
     */
    fun dismissAlarmHostDialog(mgr: FragmentManager?, fragTag: String)

    fun startAlarmHostService(context: Context?)

    fun stopAlarmHostService(context: Context?)

    fun openAlarmHostWithMessage(context: Context?, operateInfo: Int, operateMsg: String?)
    /**
     * Default method that forwards operateInfo with a null message to openAlarmHostWithMessage;
     * implementations only need to handle that single entry point.
     */
    fun openAlarmHostByType(context: Context?, operateInfo: Int) {
        openAlarmHostWithMessage(context, operateInfo, null)
    }

    /**
     * Takes a task id and an enable flag; neither is checked here.
     */
    fun openAlarmHostWithFlag(context: Context?, taskId: Int, enable: Boolean)

    fun stopAlarmHostServiceForDevice(context: Context?, deviceInfo: IDeviceInfo)

    fun startAlarmHostServiceForDevice(context: Context?, deviceInfo: IDeviceInfo)

    fun refreshAlarmHostForDevice(context: Context?, deviceInfo: IDeviceInfo)

    /**
     * Opens the settings of a hub that could not be logged in to (errorType 4: the hub's user
     * limit is reached, 6: the login failed), built from the local device data unless fromNet.
     */
    fun jumpHostByError(activity: Activity?, fromNet: Boolean, errorType: Int)

    /**
     * Empty companion object, kept so that extensions and constants can be attached to the
     * interface type.
     */
    companion object
}
