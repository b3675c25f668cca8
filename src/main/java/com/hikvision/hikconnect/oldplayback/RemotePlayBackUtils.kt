package com.hikvision.hikconnect.oldplayback

import android.app.Activity
import android.content.Intent
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfo

/**
 * Opens the device-storage playback of an alarm: the alarm's camera from the alarm's time on.
 */
object RemotePlayBackUtils {

    @JvmStatic
    fun startAlarmPlayback(activity: Activity, info: AlarmLogInfo) {
        activity.startActivity(
            Intent(activity, RemotePlayBackActivity::class.java)
                .putExtra(RemotePlayBackActivity.EXTRA_ALARM_START_TIME, info.time)
                .putExtra(RemotePlayBackActivity.EXTRA_DEVICE_ID, info.serialNum)
                .putExtra(RemotePlayBackActivity.EXTRA_CHANNEL_NO, info.channelNo)
        )
    }
}
