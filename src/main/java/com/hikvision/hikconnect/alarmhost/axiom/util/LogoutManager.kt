/*
 * Logs the hub user out after 300 seconds with no activity, through one process-wide instance.
 * initHandler stores the screen name and creates the handler once, and scheduleAutoLogout records
 * the elapsed-realtime active time and restarts a single delayed message. When that message
 * arrives and auto logout is not paused, CustomHandler clears pending messages, flags the auto
 * logout and opens the user verification screen. cancelAutoLogout drops the pending message, and
 * destroy also drops the handler, so scheduling does nothing until initHandler runs again.
 */
package com.hikvision.hikconnect.alarmhost.axiom.util

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.sdk.util.LogUtil

/**
 * 自动退出管理器
 */
class LogoutManager private constructor() {
    var handler: Handler? = null
    var name: String? = null

    companion object {
        val tag = LogoutManager::class.java.simpleName
        private var instance: LogoutManager? = null

        fun getInstance(): LogoutManager {
            if(instance == null) {
                synchronized(LogoutManager::class.java) {
                    if (instance == null) {
                        instance = LogoutManager()
                    }
                }
            }
            return instance!!
        }

        /**
         * Clears the handler, so later scheduleAutoLogout calls return early until initHandler is
         * called again.
         */
        fun destroy(logoutManager: LogoutManager) {
            // 销毁收发自动退出消息使用的Handler和Message
            if (logoutManager.handler != null) {
                LogUtil.printDebug(tag, "onDestroy()")
                logoutManager.handler?.removeCallbacksAndMessages(null)
                logoutManager.handler = null
                LogUtil.printDebug(tag, "Logout Handler destroyed")
            }
        }
    }

    fun scheduleAutoLogout() {
        if(!AxiomHubDataManager.getInstance().isAutoLogoutEnabled()) {
            return
        }
        // Scheduling before initHandler is a no-op.
        if (handler == null) {
            return
        }

        val msg = Message()
        // What code 1 is the only one CustomHandler acts on.
        msg.what = 1

        // 使用SystemClock.elapsedRealtime()获取的是开机到现在的时间
        AxiomHubDataManager.getInstance().setLastActiveTime(SystemClock.elapsedRealtime())
        LogUtil.printDebug(tag, "发送自动退出消息")
        // Removing first makes each call restart the countdown instead of stacking timers;
        // activity at 0 s and 120 s logs out at 420 s.
        handler?.removeCallbacksAndMessages(null)
        handler?.sendMessageDelayed(msg, 300L * 1000L)
    }

    /**
     * Makes the screen of the given name the one whose idle time logs the hub user out; the
     * handler is made once and kept until destroy.
     */
    fun initHandler(name: String) {
        this.name = name
        if (handler == null) {
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one, usually the main thread.
            handler = CustomHandler()
        }
    }

    fun cancelAutoLogout() {
        handler?.removeCallbacksAndMessages(null)
    }

    class CustomHandler : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    LogUtil.printDebug(tag, "收到自动退出消息")
                    // While paused the message is consumed without being rescheduled, so no logout
                    // happens until scheduleAutoLogout runs again.
                    if (AxiomHubDataManager.getInstance().isAutoLogoutPaused()) {
                        return
                    }
                    LogUtil.printDebug(tag, "自动退出")
                    instance?.cancelAutoLogout()
                    AxiomHubDataManager.getInstance().setAutoLoggedOut(true)
                    // SINGLE_TOP reuses the verification screen if it is already on top; the login
                    // type extra is passed as 3.
                    ARouter.getInstance().build("/alarmHost/userVerifyActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .withInt("com.hikvision.hikconnectEXTRA_EN_LOGIN_TYPE",
                            3
                        )
                        .navigation()
                }
            }
        }
    }
}
