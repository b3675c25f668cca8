/*
 * Counts started activities to track whether the app is in the foreground, and uses that to pause
 * and resume stream preconnection. When the count falls to zero it records the time and schedules
 * a stop of every preconnect after fifteen minutes. The next start cancels that stop and,
 * depending on time away, restarts preconnects and reports a network change.
 */
package com.ys.ezplayer.common

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import com.ys.ezplayer.preconnect.Preconnect
import com.ys.ezplayer.utils.LogHelper

class ActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    companion object {
        private const val MSG_STOP_PRECONNECT = 1

        const val BACKGROUND_RESTART_PRECONNECT_TIME: Long = 3 * Const.MINUTE
        const val BACKGROUND_STOP_PRECONNECT_TIME: Long = 15 * Const.MINUTE
    }

    /**
     * Incremented on every start and decremented on every stop, so it reaches zero only when no
     * activity is started.
     */
    private var startedCount: Int = 0
    private var backgroundTime: Long = 0

    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_STOP_PRECONNECT) {
                LogHelper.d(Const.TAG, "后台：销毁预链接")
                Preconnect.stopAllPreconnect()
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    @SuppressLint("LogNotTimber")
    override fun onActivityStarted(activity: Activity) {
        // isAppForeground starts as true, so the very first activity start skips this block and
        // nothing is restarted.
        if (!GlobalHolder.isAppForeground) {
            GlobalHolder.isAppForeground = true
            handler.removeMessages(MSG_STOP_PRECONNECT)
            val backgroundTime: Long = SystemClock.elapsedRealtime() - backgroundTime
            // Example: background at elapsed 100000 ms and started again at 400000 ms gives 300000
            // ms, which is above 180000, so preconnects restart, but not above 300000, so no
            // network change is reported.
            if (backgroundTime > BACKGROUND_RESTART_PRECONNECT_TIME) {
                LogHelper.d(Const.TAG, "前台：流媒体重新开始预操作")
                Preconnect.startAllPreconnect(1)
            }
            if (backgroundTime > 5 * Const.MINUTE) {
                NetworkHelper.instance.onNetworkChange()
            }
        }
        startedCount ++
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount --
        if (startedCount == 0) {
            GlobalHolder.isAppForeground = false
            backgroundTime = SystemClock.elapsedRealtime()
            // Clearing first keeps at most one pending stop, timed from this latest move to the
            // background.
            handler.removeMessages(MSG_STOP_PRECONNECT)
            handler.sendEmptyMessageDelayed(MSG_STOP_PRECONNECT, BACKGROUND_STOP_PRECONNECT_TIME)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
