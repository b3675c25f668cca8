/*
 * Receives incoming push messages, turns the comma-separated ext field into a logging record, logs
 * it through YsLog, and then forwards the untouched original message to registered listeners.
 * analyzeMessage picks a parser from the first ext field. Each parser copies id, server time,
 * version and user name into an EzUpdateInfo and sets a computed mt. Delivery to listeners does
 * not depend on parsing: a message that cannot be parsed is simply not logged. One shared instance
 * is created lazily through instance.
 */
package com.ys.push.receiver

import android.text.TextUtils

import com.ys.push.YSPush
import com.ys.push.log.AppPushFbReceiverEvent
import com.ys.push.log.AppPushReceiverEvent
import com.ys.yslog.LogType
import com.ys.yslog.YsLog

/**
 * 消息接收
 */
class PushReceiverManager {
    /**
     * Listeners are called in registration order, and a listener added twice receives each message
     * twice.
     */
    private val pushReceiverListenerList = ArrayList<PushReceiverListener>()

    fun registerReceiverListener(pushReceiverListener: PushReceiverListener) {
        pushReceiverListenerList.add(pushReceiverListener)
    }

    fun removeReceiverListener(pushReceiverListener: PushReceiverListener) {
        pushReceiverListenerList.remove(pushReceiverListener)
    }

    fun onReceiver(ezPushReceiverInfo: EzPushReceiverInfo) {
        val info = analyzeMessage(ezPushReceiverInfo)
        if (info != null) {
            // An mt of 4 or 5 comes from a device mode of 3 or 4, or from a cat-eye event after
            // remapping; such messages also get an instant log besides the normal one.
            if (info.mt == 4 || info.mt == 5) {
                YsLog.log(
                        AppPushFbReceiverEvent(info.mid, info.mt, info.serverTime,
                                info.serverVersion, info.serverUserName), LogType.INSTANT)
            }
            YsLog.log(AppPushReceiverEvent(info.mid, info.mt, info.serverTime, info.serverVersion, info.serverUserName))
        }
        // Listeners receive the original info even when analyzeMessage returned null.
        if (YSPush.isOpen()) {
            for (pushReceiverListener in pushReceiverListenerList) {
                pushReceiverListener.onReceiver(ezPushReceiverInfo)
            }
        }
    }

    private fun analyzeMessage(ezPushReceiverInfo: EzPushReceiverInfo): EzUpdateInfo? {
        var ss = arrayOf<String>()
        val ext = ezPushReceiverInfo.ext
        if (!TextUtils.isEmpty(ext)) {
            // Trailing empty fields are dropped, so "1,," gives ["1"]. An empty ext leaves no
            // fields and yields null.
            ss = ext.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        }

        if (ss.isEmpty()) {
            return null
        }

        // A non-numeric first field such as "x,1" yields null.
        val type = try {
            Integer.parseInt(ss[0])
        } catch (e: Exception) {
            return null
        }
        // Type codes other than 1, 3 and 14 yield null, so such messages are delivered but not
        // logged.
        when(type){
            1-> return analyzeAlarm(ezPushReceiverInfo, ss)
            3-> return analyzeDeviceMsg(ezPushReceiverInfo, ss)
            14-> return analyzeCatEyeMsg(ezPushReceiverInfo, ss)
        }

        return null
    }

    //设备告警模式变化
    private fun analyzeDeviceMsg(ezPushReceiverInfo: EzPushReceiverInfo, ss: Array<String>): EzUpdateInfo? {
        // Needs at least five fields though only ss[1] is read; a non-numeric ss[1] gives null.
        if (ss.size < 5) {
            return null
        }
        val modeStr = ss[1]
        val info = EzUpdateInfo()
        info.mid = ezPushReceiverInfo.id
        info.serverTime = ezPushReceiverInfo.serverTime
        info.serverVersion = ezPushReceiverInfo.serverVersion
        info.serverUserName = ezPushReceiverInfo.serverUserName
        val modeInt = try {
            Integer.parseInt(modeStr)
        } catch (e: Exception) {
            return null
        }
        // Mode 2 gives mt 3, for example for ext "3,2,a,b,c".
        info.mt = modeInt + 1
        return info
    }

    private fun analyzeCatEyeMsg(ezPushReceiverInfo: EzPushReceiverInfo, ss: Array<String>): EzUpdateInfo? {
        // Needs at least seven fields to read ss[6]; a non-numeric value gives null.
        if (ss.size <= 6) {
            return null
        }
        var eventID = try {
            Integer.parseInt(ss[6])
        } catch (e: Exception) {
            return null
        }
        // Event 1 becomes 3 and event 3 becomes 4. Event 2 becomes 100 and, like every other
        // value, is rejected by the check below.
        when (eventID) {
            1 -> eventID = 3
            2 -> eventID = 100
            3 -> eventID = 4
            else -> {
            }
        }
        if (eventID != 3 && eventID != 4) {
            return null
        }
        val info = EzUpdateInfo()
        info.mid = ezPushReceiverInfo.id
        info.serverTime = ezPushReceiverInfo.serverTime
        info.serverVersion = ezPushReceiverInfo.serverVersion
        info.serverUserName = ezPushReceiverInfo.serverUserName

        // Wire event 3 becomes 4 and so gives mt 5, e.g. ext "14,a,b,c,d,e,3". Wire event 1 gives
        // mt 4.
        info.mt = eventID + 1
        return info
    }

    ///报警或者设备联动更新
    private fun analyzeAlarm(ezPushReceiverInfo: EzPushReceiverInfo, ss: Array<String>): EzUpdateInfo {
        // Alarm pushes always get mt 1 and need no fields beyond the type code.
        val info = EzUpdateInfo()
        info.mt = 1
        info.mid = ezPushReceiverInfo.id
        info.serverTime = ezPushReceiverInfo.serverTime
        info.serverVersion = ezPushReceiverInfo.serverVersion
        info.serverUserName = ezPushReceiverInfo.serverUserName
        return info
    }

    companion object {

        private var pushReceiverManager: PushReceiverManager? = null

        /**
         * Created on first access and reused afterwards.
         */
        val instance: PushReceiverManager
            get() {
                if (pushReceiverManager == null) {
                    pushReceiverManager = PushReceiverManager()
                }
                return pushReceiverManager!!
            }
    }
}
