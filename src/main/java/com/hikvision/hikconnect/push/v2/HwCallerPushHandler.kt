/*
 * Turns an intercom call push into navigation to the ring live-play page. Category 0 builds a
 * caller record straight from the alarm, while other categories first resolve a channel and fetch
 * the caller details asynchronously. Both paths end in handleVideoStateSuccess. That method skips
 * navigation while a RingLivePlayActivity is the current activity, so a call already on screen is
 * not opened twice. A failed caller lookup returns the app to the main tab instead.
 */
package com.hikvision.hikconnect.push.v2

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayActivity
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx
import com.hikvision.hikconnect.sdk.common.ActivityStack
import com.hikvision.hikconnect.sdk.data.device.VideoIntercomRepository
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.doorbell.CallerInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.util.ActivityUtils
import com.ys.devicemgr.DeviceManager
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

object HwCallerPushHandler {
    private const val TAG = "HwCallerPushHandler"

    fun doPreVideoIntercom(alarmLogInfoEx: AlarmLogInfoEx) {
        // Category 0 skips the network lookup: the caller record holds only a fixed device type
        // and the alarm id as call id, and the alarm's own channel goes on through the default
        // parameter.
        if (alarmLogInfoEx.category == 0) {
            // 直接跳视频对讲页面
            val callerInfo = CallerInfo()
            callerInfo.devType = 11
            callerInfo.callId = alarmLogInfoEx.alarmId
            handleVideoStateSuccess(callerInfo, alarmLogInfoEx)
            return
        }
        // 未指定通道时取设备的第一个通道，没有则用 1
        val channelNo = if (alarmLogInfoEx.channelNo == 0) {
            val device = DeviceManager.getDevice(alarmLogInfoEx.deviceName).local() as DeviceInfoExt?
            val cameraList: List<CameraInfoExt>? = device?.getCameraInfoExts()
            if (cameraList.isNullOrEmpty()) 1 else cameraList[0].channelNo
        } else {
            alarmLogInfoEx.channelNo
        }
        // The resolved channel is passed on explicitly, so the ring page gets the channel that was
        // queried rather than the alarm's 0.
        VideoIntercomRepository.getCallerInfo(alarmLogInfoEx.deviceName, channelNo).asyncGet(object : AsyncListener<CallerInfo, YSNetSDKException>() {
            override fun onResult(callerInfo: CallerInfo?, from: From) {
                handleVideoStateSuccess(callerInfo!!, alarmLogInfoEx, channelNo)
            }

            // On failure no ring page is opened; the error code is logged and the main tab is
            // restarted.
            override fun onError(t: YSNetSDKException) {
                super.onError(t)
                LogUtil.printDebug(TAG, "获取信息失败 错误码errorCode: ${t.errorCode}")
                ActivityUtils.restartMainTab()
            }
        })
    }

    /**
     * channelNo defaults to the alarm's channel, which the category-0 path relies on.
     */
    private fun handleVideoStateSuccess(callerInfo: CallerInfo, alarmLogInfoEx: AlarmLogInfoEx, channelNo: Int = alarmLogInfoEx.channelNo) {
        if (ActivityStack.getInstance().activityCount > 0) {
            val currentActivity = ActivityStack.getInstance().currentActivity
            if (currentActivity!!.javaClass == RingLivePlayActivity::class.java) {
                // 正在呼叫等待接听，直接返回
                LogUtil.debug(TAG, " RingLivePlayActivity is running,return ")
                return
            }
        }
        // The alarm detail is stored on the caller record before that record is serialized into
        // the route extras.
        callerInfo.alarmOccurTime = alarmLogInfoEx.detail
        // FLAG_ACTIVITY_NEW_TASK lets the route start from a non-activity context; the picUrl
        // travels under the NOTIFICATION_ID key.
        ARouter.getInstance()
                .build("/liveplay/ring")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withString("com.hikvision.hikconnect.EXTRA_DEVICE_ID", alarmLogInfoEx.deviceName)
                .withString("NOTIFICATION_ID", alarmLogInfoEx.picUrl)
                .withInt("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", channelNo)
                .withInt("com.hikvision.hikconnect.EXTRA_CALLING_DEVICE_NO", callerInfo.devNo)
                .withSerializable("com.hikvision.hikconnect.EXTRA_CALLER_INFO", callerInfo)
                .navigation()
    }
}
