/*
 * Helpers for this module's screens: locking an activity to portrait and logging a button id as an
 * event.
 */
package com.hikvision.hikconnect.add.commons

import android.content.pm.ActivityInfo
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.ys.yslog.YsLog

/**
 * 此方法实现activity限制竖屏
 */
fun lockPortrait(activity: BaseActivity) {
    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
}


/**
 * Wraps the id in an AppBtnEvent and hands it to YsLog.
 */
fun logButtonEvent(id: Int) {
    YsLog.log(AppBtnEvent(id))
}
