package com.hikvision.hikconnect.sdk.arouter

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfo
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.pre.model.message.CallingInfo

/**
 * 回放服务
 *
 * 提供回放相关功能接口。
 * 用于通过 ARouter 路由打开回放页面。
 */
interface PlaybackService : IProvider {

    /**
     * 打开回放页面
     *
     * @param context Context
     */
    fun openPlayback(context: Context)

    /**
     * 在指定时间打开设备通道的回放
     */
    fun openPlaybackAt(context: Context, device: DeviceInfoEx, registerInfoEx: CameraInfoEx, startTime: Long, endTime: Any?)

    /**
     * 播放报警录像
     */
    fun playAlarmLog(activity: Activity, alarmMsg: AlarmLogInfo)

    /**
     * 播放呼叫记录录像
     */
    fun playCallingRecord(activity: Activity, callingInfo: CallingInfo)

    /**
     * 播放录像
     */
    fun playRecord(activity: Activity, imgUrl: String, startTime: String, endTime: String)

    /**
     * 打开回放页面（可指定摄像机和时间）
     */
    fun startPlaybackList(activity: Activity, startTime: Long, channelList: List<ICameraInfo>, currentIndex: Int = -1)

    /**
     * 分享报警日志
     *
     * @param activity 当前 Activity
     * @param alarmMsg 报警信息
     */
    fun shareAlarmLog(activity: Activity, alarmMsg: AlarmLogInfo)

    /**
     * 回放中的设备被禁用后的处理（在回放页关闭前调用）
     *
     * @param activity 当前回放 Activity
     */
    fun handleDeviceDisabled(activity: Activity)
}
